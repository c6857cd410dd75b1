/*
 * Runnable that, when run, asks the DialogueActivity's facePanel to show its "nature" category;
 * facePanel must be set by then.
 */
package com.talletia.ucs.ui.chat;

/**
 * Opens the face panel of a DialogueActivity on its "nature" tab.
 */
final class NatureFaceRunnable implements Runnable {
    final DialogueActivity activity;

    NatureFaceRunnable(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.facePanel.showCategory("nature");
    }
}

/*
 * Runnable that, when run, asks the DialogueActivity's facePanel to show its "objects" category;
 * facePanel must be set by then.
 */
package com.talletia.ucs.ui.chat;

/**
 * Opens the face panel of a DialogueActivity on its "objects" tab.
 */
final class ObjectsFaceRunnable implements Runnable {
    final DialogueActivity activity;

    ObjectsFaceRunnable(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.facePanel.showCategory("objects");
    }
}

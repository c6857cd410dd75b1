/*
 * Runnable that, when run, asks the DialogueActivity's facePanel to show its "places" category;
 * facePanel must be set by then.
 */
package com.talletia.ucs.ui.chat;

/**
 * Opens the face panel of a DialogueActivity on its "places" tab.
 */
final class PlacesFaceRunnable implements Runnable {
    final DialogueActivity activity;

    PlacesFaceRunnable(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.facePanel.showCategory("places");
    }
}

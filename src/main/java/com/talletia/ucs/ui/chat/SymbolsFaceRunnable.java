/*
 * Wraps the tab switch as a Runnable for posting; the string must equal a FacePanel category name,
 * otherwise showCategory changes nothing.
 */
package com.talletia.ucs.ui.chat;

/**
 * Opens the face panel of a DialogueActivity on its "symbols" tab.
 */
final class SymbolsFaceRunnable implements Runnable {
    final DialogueActivity activity;

    SymbolsFaceRunnable(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.facePanel.showCategory("symbols");
    }
}

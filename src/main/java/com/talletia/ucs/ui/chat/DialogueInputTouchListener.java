/*
 * A touch listener for the dialogue input that closes the activity's popup panels whenever the
 * input is touched.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class DialogueInputTouchListener implements OnTouchListener {
    final DialogueActivity activity;

    DialogueInputTouchListener(DialogueActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.hidePopupPanels();
        // Closes open panels and returns false, so the touch is not consumed.
        return false;
    }
}

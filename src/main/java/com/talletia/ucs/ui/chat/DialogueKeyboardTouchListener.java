/*
 * Closes the dialogue screen's popup panels on any touch and, when the message editor exists, has
 * focus and has a window token, hides the soft keyboard with that token. It returns false, so the
 * touched view still handles the event as usual.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class DialogueKeyboardTouchListener implements OnTouchListener {
    final DialogueActivity activity;

    DialogueKeyboardTouchListener(DialogueActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.hidePopupPanels();
        if (activity.editText != null && activity.editText.isFocused() && activity.editText.getWindowToken() != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
        }
        return false;
    }

}

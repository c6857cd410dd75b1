/*
 * On any touch of its view, closes the dialogue's add panels. If the message field has focus and
 * is attached to a window, it also hides the soft keyboard.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class DialogueTouchListener
        implements android.view.View.OnTouchListener
{
    final PublicDialogueActivity activity;

    DialogueTouchListener(final PublicDialogueActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        this.activity.hideAddPanels();

         if (activity.editText != null && this.activity.editText.isFocused() && activity.editText.getWindowToken() != null)
             activity.inputMethodManager.hideSoftInputFromWindow(this.activity.editText.getWindowToken(), 0);

        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}

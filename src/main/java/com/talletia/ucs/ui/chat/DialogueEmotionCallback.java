/*
 * Forwards a picked emoticon to the dialogue screen by posting an EmotionInsertTask to the
 * activity's handler, so the edit text changes on a later turn of the message loop rather than
 * inside the picker's callback.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;

import com.talletia.ucs.ui.chat.view.FaceSelectListener;

final class DialogueEmotionCallback implements FaceSelectListener {
    final DialogueActivity activity;

    DialogueEmotionCallback(DialogueActivity chatActivity) {
        activity = chatActivity;
    }

    /*(non-Javadoc)
     * @see com.talletia.ucs.ui.chat.view.FaceSelectListener#onFaceSelected(android.text.SpannableString)
     */
    @Override
    public void onFaceSelected(SpannableString spannableString) {
        activity.handler.post(new EmotionInsertTask(this, spannableString));
    }
}

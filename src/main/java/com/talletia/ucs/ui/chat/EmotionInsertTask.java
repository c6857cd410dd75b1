/*
 * Inserts a picked emoticon span at the editor's cursor, running on the thread of the handler it
 * was posted to. The activity's text watcher is detached around setText so it does not see the
 * replacement. The cursor is then moved to just after the inserted span, and the send button is
 * shown while the audio button is hidden.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.talletia.ucs.media.CommonUtil;

final class EmotionInsertTask implements Runnable {
    private final SpannableString text;
    final DialogueEmotionCallback owner;

    EmotionInsertTask(DialogueEmotionCallback callback, SpannableString spannableString) {
        this.owner = callback;
        this.text = spannableString;
    }

    @Override
    public void run() {
        // A null span is ignored, so nothing is recorded or changed.
        if (null != text) {
        	CommonUtil.recordUserBehaviour("CHATEMOTION");
            owner.activity.editText.removeTextChangedListener(owner.activity.textWatcher);
            // The cursor position is saved before setText replaces the content.
            int temp = owner.activity.editText.getSelectionStart();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    owner.activity.editText.getText());
            int oldSpanBuilderLength = spannableStringBuilder.length();
            spannableStringBuilder.insert(owner.activity.editText.getSelectionStart(), text);
            owner.activity.editText.setText(spannableStringBuilder);
            int newSpanBuilderLength = spannableStringBuilder.length();
            // Example: "ab" with the cursor at 1 and a 3-character span gives lengths 2 and 5, so
            // the cursor goes to 1 + 3 = 4, right after the span.
            owner.activity.editText.setSelection(temp + (newSpanBuilderLength - oldSpanBuilderLength));
            owner.activity.editText.addTextChangedListener(owner.activity.textWatcher);
            if (owner.activity.sendButton.getVisibility() == View.GONE) {
                owner.activity.sendButton.setVisibility(View.VISIBLE);
            }
            if (owner.activity.audioButton.getVisibility() == View.VISIBLE) {
                owner.activity.audioButton.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Inserts a chosen emotion span at the cursor of the dialogue's message field. It then moves the
 * cursor past the span and swaps the audio button for the send button. A null span does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.talletia.ucs.media.CommonUtil;

final class EmotionInsertRunnable
        implements Runnable
{
    final EmotionCallback adapter;
    private final SpannableString text;

    EmotionInsertRunnable(final EmotionCallback adapter, final SpannableString spannable)
    {
        this.adapter = adapter;

        this.text = spannable;
    }

    public final void run()
    {

        SpannableString emotion = this.text;

         if (null != emotion)
           {
            CommonUtil.recordUserBehaviour("CHATEMOTION");

            // The text watcher is detached while setText replaces the content, so the replacement
            // does not trigger it. It is attached again afterward.
            this.adapter.activity.editText.removeTextChangedListener(this.adapter.activity.textWatcher);

            int selection = this.adapter.activity.editText.getSelectionStart();
            SpannableStringBuilder woed = new SpannableStringBuilder(this.adapter.activity.editText.getText());

            int length1 = woed.length();
            woed.insert(this.adapter.activity.editText.getSelectionStart(), this.text);
            this.adapter.activity.editText.setText(woed);
            int length2 = woed.length();

            // The cursor moves by the added length. For example, at position 3, inserting 2
            // characters into 10 gives length2 12 and a cursor at 5.
            this.adapter.activity.editText.setSelection(selection + (length2 - length1));

            this.adapter.activity.editText.addTextChangedListener(this.adapter.activity.textWatcher);
            // Here 8 is View.GONE and 0 is View.VISIBLE.
            if (this.adapter.activity.sendButton.getVisibility() == 8)
                this.adapter.activity.sendButton.setVisibility(View.VISIBLE);
            if (this.adapter.activity.audioButton.getVisibility() == 0)
                this.adapter.activity.audioButton.setVisibility(View.GONE);
           }
    }
}

/*
 * Watches the DialogueActivity message box. When the text grows, the inserted part is passed
 * through EmojiConverter and NameFormatter and written back as a spannable. After every change,
 * the send and voice buttons are swapped depending on whether the box is empty. beforeTextChanged
 * records the caret and the old length that afterTextChanged uses to find the inserted text.
 */
package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.EmojiConverter;
import com.talletia.ucs.media.NameFormatter;

/***
 * 输入文本改变监听器
 *
 */
final class InputTextWatcher implements TextWatcher {
    final DialogueActivity activity;
    private int selectionStart;
    private int lengthBefore;
    private int lengthAfter;
    InputTextWatcher(DialogueActivity activity) {
        this.activity = activity;
        selectionStart = 0;
        lengthBefore = 0;
        lengthAfter = 0;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        lengthAfter = activity.editText.getText().toString().length();
        if (lengthAfter > lengthBefore) {
            // Detached while the text is rewritten so that setText below does not re-enter this
            // watcher. It is attached again at the end.
            activity.editText
                    .removeTextChangedListener(activity.textWatcher);

            // Takes the inserted text to start at the caret recorded before the change and to be
            // as long as the growth. Example: going from length 5 to 7 with the caret at 3 takes
            // characters 3 to 5.
            String mContent = activity.editText
                    .getText()
                    .toString()
                    .substring(selectionStart, selectionStart + (lengthAfter - lengthBefore));
            String getName = EmojiConverter.getInstance(activity)
                    .convert(mContent);
            SpannableString spanString = NameFormatter.toSpannable(activity,
                    getName);
            // The box is rewritten only when the spannable is longer than the raw insert.
            if (spanString.length() > mContent.length()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        activity.editText.getText());
                builder.replace(selectionStart, selectionStart + (lengthAfter - lengthBefore), spanString);
                activity.editText.setText(builder);
            }
            // Places the caret after the inserted span whether or not it was replaced.
            activity.editText
                    .setSelection(selectionStart + spanString.length());
            activity.editText.addTextChangedListener(activity.textWatcher);
        }
        String content = activity.editText.getText().toString();
        // Shows send when the box has text and the audio button when it is empty.
        activity.findViewById(R.id.dialogueSendText).setVisibility(
                TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.chat_btn_audio_msg).setVisibility(
                TextUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        // Captures the caret and length before every change for afterTextChanged to use.
        selectionStart = activity.editText.getSelectionStart();
        lengthBefore = s.length();
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                    int arg3) {
    }
}

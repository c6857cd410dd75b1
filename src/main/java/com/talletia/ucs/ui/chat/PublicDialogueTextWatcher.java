/*
 * Runs newly typed or pasted text in the chat input through EmojiConverter and NameFormatter, and
 * swaps the send and voice buttons by whether the field is empty. beforeTextChanged stores the
 * caret and length. afterTextChanged compares lengths to find the inserted run. onTextChanged does
 * nothing.
 */
package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.NameFormatter;
import com.talletia.ucs.media.EmojiConverter;

final class PublicDialogueTextWatcher
  implements TextWatcher
{
  final PublicDialogueActivity activity;
  /**
   * Caret position before the edit. The inserted run is taken to start here, which holds for
   * typing or pasting at the caret.
   */
  private int selectionStart;
  /**
   * lengthBefore and lengthAfter are whole-text lengths, so their difference is the inserted
   * count. A replacement that keeps or lowers the length gets no conversion.
   */
  private int lengthBefore;
  private int lengthAfter;

  PublicDialogueTextWatcher(PublicDialogueActivity activity)
  {
    this.activity = activity;
    this.selectionStart = 0;
    this.lengthBefore = 0;
    this.lengthAfter = 0;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    this.lengthAfter = this.activity.editText.getText().toString().length();
    if (this.lengthAfter > this.lengthBefore)
    {
      // Detached so the setText below does not re-enter this watcher; reattached after.
      this.activity.editText.removeTextChangedListener(this.activity.textWatcher);
      // Takes the inserted text from the caret saved before the edit: 3 characters typed at caret
      // 10 give indices 10 to 13.
      String inserted = this.activity.editText.getText().toString().substring(this.selectionStart, this.selectionStart + (this.lengthAfter - this.lengthBefore));
      // Only the inserted run is converted; spans already in the field are copied into the builder
      // along with the text.
      String converted = EmojiConverter.getInstance(this.activity).convert(inserted);
      SpannableString spannable = NameFormatter.toSpannable(this.activity, converted);
      // The text is replaced only when conversion made it longer; otherwise only the caret moves.
      if (spannable.length() > inserted.length())
      {
        SpannableStringBuilder builder = new SpannableStringBuilder(this.activity.editText.getText());
        builder.replace(this.selectionStart, this.selectionStart + (this.lengthAfter - this.lengthBefore), spannable);
        this.activity.editText.setText(builder);
      }
      // Puts the caret after the converted text.
      this.activity.editText.setSelection(this.selectionStart + spannable.length());
      this.activity.editText.addTextChangedListener(this.activity.textWatcher);
    }
    // Read again after any setText, so the button choice uses the final text.
    String text = this.activity.editText.getText().toString();
    // Empty input shows the voice button; any text shows send instead.
    this.activity.findViewById(R.id.dialogueSendText).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    this.activity.findViewById(R.id.chat_btn_audio_msg).setVisibility(!TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    // Saves caret and length before each change; deletions skip the conversion above.
    this.selectionStart = this.activity.editText.getSelectionStart();
    this.lengthBefore = text.length();
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}

/*
 * Receives an emotion chosen in the face panel and posts its insertion to the dialogue's handler,
 * where EmotionInsertRunnable adds it to the message field.
 */
package com.talletia.ucs.ui.chat;

import android.text.SpannableString;

import com.talletia.ucs.ui.chat.view.FaceSelectListener;

final class EmotionCallback implements FaceSelectListener {

	final PublicDialogueActivity activity;

	EmotionCallback(final PublicDialogueActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onFaceSelected(SpannableString spannable) {

		this.activity.handler.post(new EmotionInsertRunnable(this, spannable));
	}

}

/*
 * Closes the chat lookup screen when a message with code 64, 65 or 52 reports arg1 200 or 202 for
 * this activity's chat id. The activity is held weakly, so messages that arrive after it is
 * collected do nothing.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatLookupHandler extends Handler{
	private WeakReference activityRef = null;

	public ChatLookupHandler(ChatLookupActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ChatLookupActivity activity = (ChatLookupActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 64:
				case 65:
					if ((msg.arg1 == 200 || msg.arg1 == 202) && activity.chatId.equals(msg.obj)) {
						activity.finish();
					}
					break;
				case 52:
					// Unlike codes 64 and 65, this path calls equals on obj, so the null check is
					// needed first.
					if (msg.obj != null && (msg.arg1 == 200 || msg.arg1 == 202)) {
						if (msg.obj.equals(activity.chatId)) {
							activity.finish();
						}
					}
					break;
			}
		}
	}
}

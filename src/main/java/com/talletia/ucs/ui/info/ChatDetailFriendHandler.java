/*
 * Handles messages for a ChatDetailFriendActivity, holding it only through a weak reference so a
 * queued message never keeps a closed screen alive; once the activity is gone, messages are
 * dropped.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatDetailFriendHandler extends Handler {
	private WeakReference activityRef;

	public ChatDetailFriendHandler(ChatDetailFriendActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ChatDetailFriendActivity activity = (ChatDetailFriendActivity) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		case 16:
		case 18:
			// Messages 16 and 18 carry a user id in obj, and only the one for the shown userId
			// refreshes the view.
			if (activity.userId.equals((String) msg.obj)) {
				activity.refreshView();
			}
			break;

		case 52:
			// Message 52 closes the screen only when arg1 is 200 or 202 and obj is the shown user;
			// a null obj is skipped before equals is called on it.
			if (msg.obj == null) {
				break;
			} else if (msg.arg1 == 200
					|| msg.arg1 == 202) {
				if (msg.obj.equals(activity.userId)) {
					activity.finish();
				}
			}
			break;

		default:
			break;
		}
	}
}

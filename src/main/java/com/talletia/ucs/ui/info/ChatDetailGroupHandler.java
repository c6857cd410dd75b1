/*
 * Applies group events to a ChatDetailGroupActivity held by a weak reference, ignoring any whose
 * obj is not the screen's groupId. Messages 63 and 66 refresh the view, 64 and 65 close it when
 * arg1 is 200 or 202, and 53 refreshes only when the userId in the data bundle is the signed-in
 * user.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

public final class ChatDetailGroupHandler extends Handler {
	private WeakReference activityRef;

	public ChatDetailGroupHandler(ChatDetailGroupActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ChatDetailGroupActivity activity = (ChatDetailGroupActivity) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		case 63:
		case 66:
			if (activity.groupId.equals(msg.obj)) {
				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				activity.refreshView();
			}
			break;

		case 64:
		case 65:
			// The loading dialog is dismissed before the arg1 and group checks, so any 64 or 65
			// ends the spinner, even a failure or one for another group.
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if (msg.arg1 == 200
					|| msg.arg1 == 202) {
				if (activity.groupId.equals(msg.obj)) {
					activity.finish();
				}
			}
			break;

		case 53:
			if (activity.groupId.equals(msg.obj)) {
				Object userId = msg.getData().get("userId");
				String myId = SessionManager.currentUser.getUserId();

				if (myId.equals(userId)) {
					activity.refreshView();
				}
			}
			break;

		default:
			break;
		}
	}
}

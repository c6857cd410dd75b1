/*
 * Handles HomeCreateActivity's messages through a weak reference, so messages that arrive after
 * the activity is gone are dropped. Codes 51 and 52 reload friends and redraw; 61 ends a pending
 * request; 63 reloads friends only for the activity's own group.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class HomeCreateMessageHandler extends Handler {
	private WeakReference<HomeCreateActivity> activityRef;

	public HomeCreateMessageHandler(HomeCreateActivity activity) {
		activityRef = new WeakReference<HomeCreateActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		HomeCreateActivity activity = activityRef.get();
		if (null != activity) {
			switch (msg.what) {
				case 51:
				case 52:
					HomeCreateActivity.refreshFriends(activity);
					activity.friendAdapter.notifyDataSetChanged();
					break;

				case 61:
					if (activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					// The toast always shows msg.obj's text, but the activity closes only when
					// arg1 is 200 or 202.
					if (msg.arg1 == 200 || msg.arg1 == 202) {
						activity.finish();
					}
					break;

				case 63:
					if (msg.obj.equals(activity.groupId)) {
						HomeCreateActivity.refreshFriends(activity);
					}
					break;

				default:
					break;
			}
		}

	}
}

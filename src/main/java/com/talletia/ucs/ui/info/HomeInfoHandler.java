/*
 * Applies group events to a HomeInfoActivity held by a weak reference. Messages 63 and 65 are
 * checked against the shown group id, while 64 closes the screen on arg1 200 or 202 without
 * comparing obj; both 64 and 65 dismiss the loading dialog first.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HomeInfoHandler extends Handler {
	private WeakReference activityRef;

	public HomeInfoHandler(HomeInfoActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		HomeInfoActivity activity = (HomeInfoActivity) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		case 63:
			if (activity.groupInfo.getGroupId().equals(msg.obj)) {
				activity.refreshGroupInfo();
			}
			break;
		case 64:
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if (msg.arg1 == 200
					|| msg.arg1 == 202) {
				activity.finish();
			}
			break;
		case 65:
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if (msg.arg1 == 200
					|| msg.arg1 == 202) {
				if (activity.groupInfo.getGroupId().equals(msg.obj))
					activity.finish();
			}
			break;

		case 93:
			// Message 93 matches obj against the group's creator; the nickname is also written
			// into the home_creator_name extra, so later reads of getIntent see the new name
			// alongside the label.
			if (msg.obj.equals(activity.groupInfo.getCreatorId())) {
				String nickname = msg.getData().getString("nickname");
				activity.getIntent().putExtra("home_creator_name", nickname);
				activity.creatorIdView.setText(nickname);
			}
			break;

		default:
			break;
		}
	}
}

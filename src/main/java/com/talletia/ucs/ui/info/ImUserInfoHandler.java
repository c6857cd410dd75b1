/*
 * Keeps an ImUserInfoActivity's user card current and reports the outcome of friend deletion and
 * member removal. Most messages match obj against the shown user, or against groupId plus a userId
 * in the data bundle, before calling refreshUserCard; 21 refreshes unconditionally.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;

final class ImUserInfoHandler extends Handler {
	private WeakReference activityRef;

	public ImUserInfoHandler(ImUserInfoActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ImUserInfoActivity activity = (ImUserInfoActivity) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		case 21:
			activity.refreshUserCard();
			break;

		case 53:
			if (msg.obj.equals(activity.groupId)
					&& activity.targetUserId.equals(msg.getData()
							.get("userId"))) {
				activity.refreshUserCard();
			}
			break;

		case 51:
			if (activity.userInfo.getUserId().equals(msg.obj)
					&& (msg.arg1 == 200
							|| msg.arg1 == 202)) {
				activity.refreshUserCard();
			}
			break;

		case 52:
			if (activity.userInfo.getUserId().equals(msg.obj)) {

				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				// When arg2 is 1, the screen closes without a toast. Otherwise arg1 picks the
				// toast: 200 or 202 report success and close, 408 shows the timeout text and keeps
				// the screen, and anything else shows failure.
				if (msg.arg2 == 1) {
					activity.finish();
				} else {
					switch (msg.arg1) {
					case 200:
					case 202:
						Toast.makeText(activity,
								R.string.delete_friend_success,
								Toast.LENGTH_SHORT).show();
						activity.finish();
						break;

					case 408:
						Toast.makeText(activity,
								R.string.delete_friend_timeout,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(activity, R.string.delete_friend_fail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			break;

		case 16:
		case 18:
			if (activity.targetUserId.equals(msg.obj)) {
				activity.refreshUserCard();
			}
			break;

		case 66:
			if (activity.groupId.equals(msg.obj)
					&& activity.targetUserId.equals(msg.getData().getString(
							"userId"))) {
				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				activity.refreshUserCard();
			}
			break;

		case 67:
			if (activity.groupId.equals(msg.obj)
					&& activity.targetUserId.equals(msg.getData().getString(
							"userId"))) {
				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				// Message 67 only dismisses the dialog and shows the failure toast; the card is
				// not refreshed.
				CommonUtil.showToast(activity
						.getString(R.string.home_delete_member_fail));
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Dialog button handler that shows loadingDialog and asks ImsRequests.deleteFromMyPublicGroup to
 * remove targetUserId from groupId. The pressed button index is ignored, and with no network
 * nothing is shown or sent.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ImsRequests;

final class ImUserRemoveMemberClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ImUserInfoActivity activity;

	ImUserRemoveMemberClickListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (CommonUtil.checkNetworkAvailable(true)) {
			activity.loadingDialog.show();
			ImsRequests.deleteFromMyPublicGroup(activity.targetUserId, activity.groupId);
		}
	}
}

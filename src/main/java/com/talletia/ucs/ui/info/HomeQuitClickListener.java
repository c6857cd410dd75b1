/*
 * Dialog button handler that, when the network check passes, shows HomeInfoActivity's loading
 * dialog and asks its eventReceiver to quit the shown group; HomeInfoHandler dismisses the dialog
 * on 64 and 65.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.media.CommonUtil;

final class HomeQuitClickListener implements
		android.content.DialogInterface.OnClickListener {
	final HomeInfoActivity activity;

	HomeQuitClickListener(HomeInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (CommonUtil.checkNetworkAvailable(true)) {
			activity.loadingDialog.show();
			activity.eventReceiver.quitGroup(activity.groupInfo.getGroupId());
		}
	}
}

/*
 * Dialog button handler that, only when the network check passes, shows the loading dialog and
 * asks the activity's observer to quit the group in groupInfo; otherwise nothing is sent.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.media.CommonUtil;

final class ChatGroupQuitClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ChatDetailGroupActivity activity;

	ChatGroupQuitClickListener(ChatDetailGroupActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (CommonUtil.checkNetworkAvailable(true)) {
			activity.loadingDialog.show();
			activity.observer.quitGroup(activity.groupInfo.getGroupId());
		}
	}
}

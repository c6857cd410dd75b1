/*
 * Dialog button handler that clears AccountManager group data for the activity's groupId and shows
 * a completion toast; it ignores which, so any button it is attached to deletes.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.session.AccountManager;

final class ChatGroupDeleteClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ChatDetailGroupActivity activity;

	ChatGroupDeleteClickListener(ChatDetailGroupActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AccountManager.clearGroupData(activity.groupId);
		Toast.makeText(activity, R.string.msg_delete_complete,
				Toast.LENGTH_SHORT).show();
	}
}

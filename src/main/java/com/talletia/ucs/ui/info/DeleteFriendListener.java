/*
 * Dismisses moreMenu first, then leaves both the confirmation and the deletion to
 * ImUserInfoActivity.confirmDeleteFriend.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * “更多”菜单中的删除好友，先确认
 */
final class DeleteFriendListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	DeleteFriendListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		activity.moreMenu.dismiss();
		ImUserInfoActivity.confirmDeleteFriend(activity);
	}
}

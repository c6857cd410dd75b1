/*
 * Closes the home page's exit dialog without leaving: it dismisses the dialog if present and
 * clears the activity's reference to it.
 */
package com.evletra;

import android.view.View;

/**
 * 首页退出对话框：取消
 */
final class DialogCancelListener implements View.OnClickListener {

	private final MainActivity_new activity;

	DialogCancelListener(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.exitDialog != null) {
			activity.exitDialog.dismiss();
		}
		MainActivity_new.clearExitDialog(activity);
	}
}

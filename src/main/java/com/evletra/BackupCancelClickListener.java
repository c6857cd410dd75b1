/*
 * Cancels creating a backup: it dismisses the activity's backup dialog if one is showing, then has
 * the activity clear its dialog state.
 */
package com.evletra;

import android.view.View;

/**
 * 配置备份：取消新建备份
 */
final class BackupCancelClickListener implements View.OnClickListener {

	private final RouterBackupActivity activity;

	BackupCancelClickListener(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.backupDialog != null) {
			activity.backupDialog.dismiss();
		}
		activity.clearBackupDialog();
	}
}

/*
 * Handles the reply to a backup request. On failure it hides the loading dialog and shows a toast.
 * On success it appends a BackupFile named from the input, still open, and timed with backupTime,
 * saves the list, refreshes the adapter and closes the dialog.
 */
package com.evletra;

import com.evletra.common.CommonUtil;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 配置备份：备份成功后加入列表并保存
 */
final class BackupRequestCallback implements NetworkCallback {

	private final RouterBackupActivity activity;

	BackupRequestCallback(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		activity.showLoadingDialog(false);
		if (stateCode != ResponseCallback.SUCCESS) {
			CommonUtil.showToast("备份失败，请检查路由器连接");
			return;
		}
		BackupFile file = new BackupFile(activity);
		file.fileName = activity.backupNameInput.getText().toString().trim();
		file.fileTime = activity.backupTime;
		// The entry is added only after the router confirms, so a failed backup leaves the list
		// unchanged. The list is saved before the adapter refresh.
		activity.backupFiles.add(file);
		activity.saveBackupList();
		activity.adapter.notifyDataSetChanged();
		if (activity.backupDialog != null) {
			activity.backupDialog.dismiss();
		}
		activity.clearBackupDialog();
		CommonUtil.showToast("备份成功");
	}
}

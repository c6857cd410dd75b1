/*
 * Restores a router backup chosen from the list. A tap opens a confirmation dialog, and confirming
 * sends command 1302 with the backup's name while a loading dialog shows. The same object receives
 * the reply, hides the loading dialog and toasts the result.
 */
package com.evletra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.evletra.common.CommonUtil;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import java.util.HashMap;

/**
 * 配置备份：点击备份，确认后让路由器恢复该备份(1302)
 */
final class BackupItemClickListener implements AdapterView.OnItemClickListener, NetworkCallback {

	private final RouterBackupActivity activity;

	BackupItemClickListener(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the activity's backupFiles list directly; the list adapter reads
		// the same list, so rows and entries stay aligned.
		final BackupFile file = (BackupFile) activity.backupFiles.get(position);
		// The dialog is kept in the activity's confirmDialog field. The negative button has no
		// listener, so it just closes the dialog.
		activity.confirmDialog = new AlertDialog.Builder(activity).setTitle(file.fileName)
				.setMessage("恢复此备份后路由器将重启，确定恢复吗？").setNegativeButton("取消", null)
				.setPositiveButton("恢复", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Name", file.fileName);
						activity.createLoadingDialog("正在恢复路由器配置");
						activity.showLoadingDialog(true);
						LoginService2.getInstance().sendRequest(activity, 1302, params, BackupItemClickListener.this);
					}
				}).create();
		activity.confirmDialog.show();
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Any state code other than SUCCESS counts as a failure, and the response object is not
		// read.
		activity.showLoadingDialog(false);
		CommonUtil.showToast(stateCode == ResponseCallback.SUCCESS ? "恢复成功，路由器正在重启" : "恢复失败");
	}
}

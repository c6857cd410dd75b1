/*
 * Builds and shows a cancel/confirm dialog for one router command. Confirming shows a wait dialog
 * with the given text, then sends the code and parameters through LoginService2; the activity's
 * wifiListener receives the reply.
 */
package com.evletra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.evletra.core.LoginService2;

/**
 * 我的路由：确认后发送重启、恢复出厂设置或升级命令，结果由RouterStatusListener处理
 */
final class RouterCommandDialog {

	private RouterCommandDialog() {
	}

	static Dialog show(final MyRouterActivity activity, String message, final String waitText, final int code,
			final Object params) {
		Dialog dialog = new AlertDialog.Builder(activity).setMessage(message).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The wait dialog is created and shown before the request is sent, so a
						// reply handler that hides it always finds one.
						MyRouterActivity.createWaitDialog(activity, waitText);
						MyRouterActivity.setWaitDialogVisible(activity, true);
						LoginService2.getInstance().sendRequest(activity, code, params, activity.wifiListener);
					}
				}).create();
		dialog.show();
		// Returned so callers can keep a reference, as ResetClickListener does with resetDialog.
		return dialog;
	}
}

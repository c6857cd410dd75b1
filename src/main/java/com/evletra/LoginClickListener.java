/*
 * Logs in to the router from My Router. If the network isn't ready, it shows a message and stops;
 * otherwise it opens a dialog with user name and password fields. Confirming stores the
 * credentials in the activity and in routerManager with auto-login on, shows a wait dialog and
 * starts a DetectTask that reports to routerHandler.
 */
package com.evletra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evletra.common.CommonUtil;
import com.evletra.common.DetectTask;
import com.evletra.scan.DeviceInfo;

/**
 * 我的路由：输入管理员账号登录路由器
 */
final class LoginClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	LoginClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!DeviceInfo.isNetworkReady()) {
			CommonUtil.showMessage(CommonUtil.MSG_NOT_CONNECTED);
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText userInput = new EditText(activity);
		userInput.setHint("用户名");
		// Prefills the stored user name. The activity's watchers filter what is typed in both
		// fields.
		userInput.setText(activity.routerManager.getUserName());
		userInput.addTextChangedListener(activity.usernameWatcher);
		final EditText passwordInput = new EditText(activity);
		passwordInput.setHint("密码");
		// Combining the text class with the password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.addTextChangedListener(activity.passwordWatcher);
		layout.addView(userInput);
		layout.addView(passwordInput);
		activity.routerDialog = new AlertDialog.Builder(activity).setTitle("登录路由器").setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.username = userInput.getText().toString();
						activity.password = passwordInput.getText().toString();
						// The credentials are stored before the task starts, and nothing here
						// undoes that if the login fails.
						activity.routerManager.setAutoLogin(true);
						activity.routerManager.setUserName(activity.username);
						activity.routerManager.setPassword(activity.password);
						MyRouterActivity.createWaitDialog(activity, "正在登录路由器");
						MyRouterActivity.setWaitDialogVisible(activity, true);
						// A new DetectTask is created on every confirm and kept in commonUtil,
						// replacing any earlier one.
						activity.commonUtil = new DetectTask(activity, activity.routerManager, activity.routerHandler);
						activity.commonUtil.start();
					}
				}).create();
		activity.routerDialog.show();
	}
}

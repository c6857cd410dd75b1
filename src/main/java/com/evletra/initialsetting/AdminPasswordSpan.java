/*
 * Opens a dialog for changing the router's admin name and password. The activity's shared watchers
 * and star rating bar give live feedback. On confirm, the input is checked locally, then sent as
 * request 1011 through LoginService2. The saved credentials in AppContext are updated only when
 * the router reports success.
 */
package com.evletra.initialsetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import java.util.HashMap;

/**
 * 检测上网：点击"管理员密码"修改路由器管理员账号和密码(1011)，密码强度以星级显示
 */
final class AdminPasswordSpan extends ClickableSpan {

	private final InitialSettingInternetActivity activity;

	AdminPasswordSpan(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText nameInput = new EditText(activity);
		nameInput.setHint("管理员用户名");
		// The name field starts with the currently stored user name.
		nameInput.setText(AppContext.getInstance().getUserName());
		// These watchers belong to the activity, so NameTextWatcher and PasswordTextWatcher act on
		// this dialog's fields.
		nameInput.addTextChangedListener(activity.nameWatcher);
		final EditText passwordInput = new EditText(activity);
		passwordInput.setHint("新密码（至少6位）");
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.addTextChangedListener(activity.passwordWatcher);
		// A new bar is stored on the activity each time, so PasswordTextWatcher always updates the
		// bar in the dialog that is open.
		activity.ratingBar = new RatingBar(activity, null, android.R.attr.ratingBarStyleSmall);
		activity.ratingBar.setNumStars(3);
		// Indicator mode means the user cannot set the stars; only the watcher does.
		activity.ratingBar.setIsIndicator(true);
		layout.addView(nameInput);
		layout.addView(passwordInput);
		layout.addView(activity.ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		activity.dialog = new AlertDialog.Builder(activity).setTitle("修改管理员密码").setView(layout)
				.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String name = nameInput.getText().toString();
						final String password = passwordInput.getText().toString();
						// An empty name or a password shorter than 6 characters only shows a
						// toast, and no request is sent. Example: "abc12" is rejected.
						if (name.length() == 0 || password.length() < 6) {
							CommonUtil.showToast("请输入用户名和至少6位的密码");
							return;
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("UserName", name);
						params.put("Password", password);
						// The first argument is passed as null here, unlike SetupClickListener,
						// which passes its activity.
						LoginService2.getInstance().request(null, 1011, params, new NetworkCallback() {
							@Override
							public void handleResponse(int stateCode, Object obj) {
								if (stateCode == ResponseCallback.SUCCESS) {
									// The name and password are stored only after success, so a
									// failed change leaves the old credentials in AppContext.
									AppContext.getInstance().setUserName(name);
									AppContext.getInstance().setPassword(password);
									AppContext.getInstance().setLoginSaved(true);
									CommonUtil.showToast("管理员密码已修改");
								} else {
									CommonUtil.showToast("修改管理员密码失败");
								}
							}
						});
					}
				}).create();
		activity.dialog.show();
	}
}

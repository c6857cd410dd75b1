/*
 * Runs an account step whose only exits are the two back routes. Opening the screen sends a 5524
 * request through the LoginService2 singleton at once. The next button resends it with the typed
 * user name and password when both are non-empty. Replies are handled on the UI thread: they
 * dismiss the loading dialog and show a message, and a server failure schedules up to three
 * delayed retries. No state code navigates away, so a success only closes the dialog. The back
 * button opens InitialSettingInternetActivity and the system back key opens MyRouterActivity, each
 * then finishing this screen.
 */
package com.evletra.ztewansetting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletra.LayoutIds;
import com.evletra.MyRouterActivity;
import com.evletra.ViewIds;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.LoginService2;
import com.evletra.core.ResponseCallback;
import com.evletra.initialsetting.InitialSettingInternetActivity;

import java.util.HashMap;

public class InitialSettingAnotherBackupActivity extends Activity {

	TextView titleText, statusText;
	Button nextButton;
	RelativeLayout panelOne, panelThree;
	private RelativeLayout panelTwo;
	EditText userInput, passInput;
	String userName, password;
	private LoadingDialog progressDialog;
	ImageView logoImage;
	int pendingCode = -1;
	int timeoutMs = 2000;
	int retryCount = 0;

	/**
	 * Each call builds a fresh dialog and overwrites the field. Back can cancel it, but an outside
	 * tap cannot.
	 */
	private void showProgressDialog(String message) {
		progressDialog = DialogFactory.createLoadingDialog(this, message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	private void toggleProgress(boolean paramBoolean) {
		// true shows the newest dialog. false dismisses it only while it is showing. Both are
		// no-ops if no dialog has been created yet.
		if (progressDialog != null && paramBoolean) {
			progressDialog.show();
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case ViewIds.nextButton:
				userName = userInput.getText().toString();
				password = passInput.getText().toString();
				// The text of an EditText converts to a string, not null, so the empty-string test
				// decides; spaces alone count as input.
				if (userName == null ||  "".equals(userName)) {
					Toast.makeText(InitialSettingAnotherBackupActivity.this,"用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (password == null || "".equals(password)) {
					Toast.makeText(InitialSettingAnotherBackupActivity.this,"密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					submitSettings();
				}
				break;
			case ViewIds.backButton:
				// The back button moves forward to the internet setup page rather than going back.
				openInternetSetup();
				break;
			case ViewIds.panelTwo:
				break;

			}
		}
	};

	// 跳到上网设置页面
	public final void openInternetSetup() {
		Intent it = new Intent(this, InitialSettingInternetActivity.class);
		startActivity(it);
		// Finishing after starting the next page removes this screen from the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Opens the router screen before finishing, in place of the default back behaviour.
		Intent it = new Intent(this, MyRouterActivity.class);
		startActivity(it);
		finish();
	}

	final void submitSettings() {
		showProgressDialog("正在处理");
		toggleProgress(true);
		// The entered broadband account goes with 5524. Before next is tapped both are null and
		// are sent empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", userName);
		params.put("Password", password);
		LoginService2.getInstance().request(null, 5524, params, this.responseCallback);

	}

	ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void handleResponse(final int stateCode, final Object obj) {
			// Switches to the main thread before touching the dialog or showing toasts.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toggleProgress(false);
					if (stateCode == ResponseCallback.ERROR_SERVER_FAIL) {
						Toast.makeText(InitialSettingAnotherBackupActivity.this,  "连接失败", Toast.LENGTH_SHORT).show();
						// retryCount is never reset, so three retries in total can run while this
						// activity lives.
						if (retryCount < 3) {
							// The retry waits two seconds on the main thread's queue, not by blocking it.
							getWindow().getDecorView().postDelayed(new Runnable() {
								@Override
								public void run() {
									// The retry is dropped if the activity is finishing when the
									// delay ends; otherwise it counts and resubmits.
									if (!isFinishing()) {
										retryCount++;
										pendingCode = -1;// 重置消息变量
										submitSettings();
									}
								}
							}, 2000);
						}
					} else if (stateCode == ResponseCallback.ERROR_NET_ERROR) {
						Toast.makeText(InitialSettingAnotherBackupActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
					} else if (stateCode == LoginService2.LOGIN_FAIL_2) {
						Toast.makeText(InitialSettingAnotherBackupActivity.this, "电信信息返回错误,请重试", Toast.LENGTH_SHORT).show();
					} else if (stateCode == LoginService2.LOGIN_FAIL_1) {
						// SUCCESS has no branch here: a successful reply only dismisses the
						// dialog, and the page stays open.
						Toast.makeText(InitialSettingAnotherBackupActivity.this, "手机认证失败,请重试", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityInitialSettingAnotherBackup);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		statusText = (TextView) findViewById(ViewIds.statusText);

		panelOne = (RelativeLayout) findViewById(ViewIds.panelOne);
		panelOne.setVisibility(View.GONE);
		panelThree = (RelativeLayout) findViewById(ViewIds.panelThree);
		panelThree.setVisibility(View.GONE);

		nextButton = (Button) findViewById(ViewIds.nextButton);
		nextButton.setOnClickListener(clickListener);
		((Button) (findViewById(ViewIds.backButton))).setOnClickListener(clickListener);

		panelTwo = (RelativeLayout) findViewById(ViewIds.panelTwo);
		panelTwo.setOnClickListener(clickListener);

		titleText = (TextView) findViewById(ViewIds.titleText);
		titleText.setVisibility(View.GONE);
		logoImage = (ImageView) findViewById(ViewIds.logoImage);
		userInput = (EditText) findViewById(ViewIds.userNameInput);
		passInput = (EditText) findViewById(ViewIds.passwordInput);

		// The first request goes out as soon as the views are bound.
		submitSettings();
	}
}

/*
 * Resets a wireless password from two entry fields. The next button requires the first entry to be
 * 8 to 63 characters long and equal to the second. Unless a task is already running, it then shows
 * a loading dialog and starts a WirelessSettingTask with responseCallback. The reply is handled on
 * the UI thread. It clears busy and closes the dialog, then either reports success and leaves
 * through the default back behaviour, or reports failure and stays.
 */
package com.evletra.ztewansetting;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.common.EncryptionType;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.ResponseCallback;

public class InitialSettingNextActivity extends Activity {

	EditText firstInput, secondInput;
	EncryptionType pendingTask=null;
	String firstValue=null,secondValue=null;
	Button secondButton;
	LoadingDialog progressDialog;
	WirelessSettingTask taskState=null;
	/**
	 * Blocks a second task while one is pending. It is set when a task starts and cleared only
	 * when the reply arrives.
	 */
	boolean busy=false;
	private Button firstButton;

	private void showProgressDialog(String message) {
		// Builds a new dialog on each call. Back can cancel it, but an outside tap cannot.
		progressDialog = DialogFactory.createLoadingDialog(this, message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	//开启和关闭dialog
	private void toggleProgress(boolean paramBoolean) {
		// true shows the dialog if one exists. false dismisses it only while it is showing.
		if (progressDialog != null && paramBoolean) {
			progressDialog.show();
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public final void finishBack() {
		super.onBackPressed();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case ViewIds.backButton:
				finishBack();
				break;
			case ViewIds.nextButton:
				firstValue = firstInput.getText().toString();
				secondValue = secondInput.getText().toString();
				// The bounds are inclusive: 8 and 63 characters pass. An empty field (length 0)
				// fails here, before the match check.
				if (firstValue.length() < 8 || firstValue.length() > 63) {
					Toast.makeText(InitialSettingNextActivity.this, "密码需要8~63位之间", Toast.LENGTH_SHORT).show();
				} else if (!firstValue.equals(secondValue)) {
					Toast.makeText(InitialSettingNextActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (!busy) {
					busy = true;
					showProgressDialog("正在重置无线密码");
					toggleProgress(true);
					taskState = new WirelessSettingTask(firstValue);
					taskState.start(responseCallback);
				}
				break;
			}
		}
	};

	ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void handleResponse(final int stateCode,
				final Object paramObject) {
			
			
			// Moves handling onto the main thread before the dialog and toasts are touched.
			runOnUiThread(new Runnable(){
				public void run() {
					toggleProgress(false);
					busy = false;
					// State 406 is treated as success along with SUCCESS; every other code is
					// reported as a failure.
					if(stateCode==ResponseCallback.SUCCESS||stateCode==406){
						Toast.makeText(InitialSettingNextActivity.this, "重置无线密码成功", Toast.LENGTH_SHORT).show();
						finishBack();
					}else{
						Toast.makeText(InitialSettingNextActivity.this, "重置无线密码失败。", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
	};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityInitialSettingNext);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		firstButton = (Button) findViewById(ViewIds.backButton);
		firstButton.setOnClickListener(clickListener);
		secondButton = (Button) findViewById(ViewIds.nextButton);
		secondButton.setOnClickListener(clickListener);
		firstInput = (EditText) findViewById(ViewIds.newPasswordInput);
		secondInput = (EditText) findViewById(ViewIds.confirmPasswordInput);
	}
}

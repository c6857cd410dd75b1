/*
 * Collects a login user name and password on a first-run page. Either button copies both fields
 * into the AppContext singleton, marks the login as saved and starts DetectTask. The back button
 * first sends report 1004, and opening the page sends report 1003. The response callback does
 * nothing, and the fields are not validated, so empty input is stored as empty strings.
 */
package com.evletra.ztewansetting;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.common.DetectTask;
import com.evletra.core.AppContext;
import com.evletra.core.ResponseCallback;
import com.evletra.report.ReportManager;

//首次向导密码页
public class InitialSettingLogin extends Activity {

	EditText userInput;
	EditText passInput;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case ViewIds.nextButton:
				// Next and back both save; neither finishes this screen here.
				saveLogin();
				break;
			case ViewIds.backButton:
				ReportManager.getInstance().report(1004);
				saveLogin();
				break;
			}
		}
	};
	ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void handleResponse(int paramInt, Object paramObject) {
		}
	};

	protected final void saveLogin() {
		AppContext.getInstance().setUserName(userInput.getText().toString());
		AppContext.getInstance().setPassword(passInput.getText().toString());
		// All three values are written before DetectTask.start is called.
		AppContext.getInstance().setLoginSaved(true);
		DetectTask.start();	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityInitialSettingLogin);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		((Button) findViewById(ViewIds.nextButton)).setOnClickListener(clickListener);
		((Button) findViewById(ViewIds.backButton))
				.setOnClickListener(clickListener);
		userInput = ((EditText) findViewById(ViewIds.loginUserNameInput));
		passInput = ((EditText) findViewById(ViewIds.loginPasswordInput));
		ReportManager.getInstance().report(1003);
	}
}

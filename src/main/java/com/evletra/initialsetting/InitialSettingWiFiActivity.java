/*
 * Holds the WiFi step of the setup flow. onCreate binds the save and next-step buttons to one
 * WiFiClickListener, reads the current SSID from DeviceInfo and sends request 1140, answered
 * through netInfoListener.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.config.AppConfig;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.common.EncryptionType;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.scan.DeviceInfo;

public class InitialSettingWiFiActivity extends Activity {

	private Button saveButton;
	private Button nextButton;
	EditText ssidInput;	
	
	String ssid = null;
	String password = null;
	EncryptionType wifiInfo = null;
	ScanHelper scanHelper = null;
	boolean scanning = false;
	Dialog alertDialog = null;
	private final int STATE_NONE = 0;
	
	public final void goToInternetSetting() {
		
		startActivity(new Intent(this, InitialSettingInternetActivity.class));
		// This finishes through the platform handling, so unlike onBackPressed it leaves
		// AppConfig.inGuideMode set, and InitialSettingInternetActivity then picks its guide
		// layout.
		super.onBackPressed();
	}
	
	LoadingDialog loadingDialog;
	void showLoading(String message) {
		loadingDialog = DialogFactory.createLoadingDialog(this, message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}
	void toggleLoading(boolean show) {
		if (loadingDialog != null && show)
			loadingDialog.show();
		else {
			if (loadingDialog != null)
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Guide mode is cleared on every back navigation, and the activity then finishes as usual.
		AppConfig.inGuideMode = false;
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(LayoutIds.activity_wifi);
		// fix the portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		saveButton = (Button)findViewById(ViewIds.save_button);
		saveButton.setOnClickListener(clickListener);
		
		nextButton = (Button)findViewById(ViewIds.next_step_button);
		nextButton.setOnClickListener(clickListener);
		
		ssidInput = (EditText)findViewById(ViewIds.wifi_ssid_input);

		ssid = DeviceInfo.getSsid();
		
		// Unlike the start and PPPoE screens, this request passes a null context and shows no
		// loading dialog beforehand.
		LoginService2.getInstance().sendRequest(null, 1140, null, netInfoListener);
	}
	
	boolean autoSave = false;
	Handler wifiHandler = new WiFiHandler(this);
	/**
	 * Field initializers run before onCreate, so clickListener and netInfoListener are already set
	 * when onCreate uses them, even though they are declared below it.
	 */
	private View.OnClickListener clickListener = new WiFiClickListener(this);
	
	NetworkCallback netInfoListener = new WiFiNetworkCallback(this);
}

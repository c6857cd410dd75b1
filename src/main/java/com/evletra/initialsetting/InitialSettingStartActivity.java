/*
 * Opens the initial setting flow. onCreate binds the WAN, WiFi and router rows and both buttons to
 * one StartClickListener, then shows a loading dialog and sends request 1020, answered through
 * netInfoListener. goToInternetSetting marks the flow as active and opens the connectivity check.
 * Back navigation clears the guide and flow flags and returns to the home page.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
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

import com.evletra.LayoutIds;
import com.evletra.MainActivity_new;
import com.evletra.ViewIds;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.common.ProgressHelper;

public class InitialSettingStartActivity extends Activity {

	private RelativeLayout wanLayout = null;
	private RelativeLayout wifiLayout = null;
	RelativeLayout pppoeLayout = null;
	RelativeLayout routerLayout = null;
	
	RelativeLayout networkLayout = null;
	View dividerView = null;
	RelativeLayout internetLayout = null;
	RelativeLayout guideLayout = null;
	TextView hintText = null;
	ImageView logoImage = null;
	EditText ssidInput = null;
	EditText passwordInput = null;
	EditText accountInput = null;
	ImageView wifiIcon = null;
	ImageView lanIcon = null;
	
	// return
	String savedAccount = null;
	String savedPassword = null;
	boolean autoDetect = false;
	
	StatusChecker statusChecker = null;
	boolean wanReady = false;
	boolean wifiReady = false;

	private Button nextStepButton = null;
	private Button backButton = null;
	
	public final void goToInternetSetting() {
		
		// The flag is set before InitialSettingInternetActivity starts, because its success text
		// offers the administrator password link only while this flag is true.
		AppContext.getInstance().fromInitialSetting = true;
		Intent intent = new Intent(this, InitialSettingInternetActivity.class);
		intent.putExtra("IntentActivity", "InitialSettingStartActivity");
		startActivity(intent);
		
		// This finishes through the platform handling; calling this class's onBackPressed instead
		// would reset fromInitialSetting to false and also start the home page.
		super.onBackPressed();
	}
	
	private LoadingDialog loadingDialog;
	/**
	 * Each call replaces the dialog reference. toggleLoading(true) shows the latest dialog and
	 * does nothing if none was built, and toggleLoading(false) dismisses it only while it is
	 * showing.
	 */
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
	
	ProgressHelper errorDialog = null;
	Dialog alertDialog = null;
	
	NetworkCallback netInfoListener = new StartNetworkCallback(this);
	
	private View.OnClickListener clickListener = new StartClickListener(this);
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(LayoutIds.activity_start);
		
		// fix portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// UI assignment
		this.wanLayout = (RelativeLayout)findViewById(ViewIds.wan_layout);
		wanLayout.setOnClickListener(clickListener);
		this.wifiLayout = (RelativeLayout)findViewById(ViewIds.wifi_layout);
		wifiLayout.setOnClickListener(clickListener);
		pppoeLayout = (RelativeLayout)findViewById(ViewIds.pppoe_layout);
		// The PPPoE row starts hidden, while the router, internet and guide rows start visible.
		pppoeLayout.setVisibility(View.GONE);
		
		routerLayout = (RelativeLayout)findViewById(ViewIds.router_layout);
		routerLayout.setOnClickListener(clickListener);
		routerLayout.setVisibility(View.VISIBLE);
		networkLayout = (RelativeLayout)findViewById(ViewIds.network_layout);
		dividerView = (View)findViewById(ViewIds.divider);
		dividerView.setVisibility(View.VISIBLE);
		internetLayout = (RelativeLayout)findViewById(ViewIds.internet_layout);
		internetLayout.setVisibility(View.VISIBLE);
		guideLayout = (RelativeLayout)findViewById(ViewIds.guide_layout);
		guideLayout.setVisibility(View.VISIBLE);
		hintText = (TextView)findViewById(ViewIds.hint_text);
		hintText.setVisibility(View.VISIBLE);
		logoImage = (ImageView)findViewById(ViewIds.done);
		wifiIcon = (ImageView)findViewById(ViewIds.wifi_icon);
		lanIcon = (ImageView)findViewById(ViewIds.lan_icon);
		
		accountInput = (EditText)findViewById(ViewIds.account_input);
		passwordInput = (EditText)findViewById(ViewIds.password_input);
		ssidInput = (EditText)findViewById(ViewIds.ssid_input);
		
		nextStepButton = (Button) findViewById(ViewIds.action_button);
		nextStepButton.setOnClickListener(clickListener);
		backButton = (Button) findViewById(ViewIds.back_button);
		backButton.setOnClickListener(clickListener);
		
		// The dialog goes up before request 1020 is sent. It stays until toggleLoading(false) or
		// the user cancels it with back, because outside touches do not cancel it.
		showLoading("正在获取网络信息...");
		toggleLoading(true);
		
		LoginService2.getInstance().sendRequest(this, 1020, null, netInfoListener);
	}

	// backbutton
	public void btn_goback(View v) {
    	this.onBackPressed();
    }
	
	@Override
	public void onBackPressed() {
		
		System.gc();
		// Both flags are cleared before the home page starts, so leaving here ends the guided flow
		// however far the user got.
		AppConfig.inGuideMode = false;
		AppContext.getInstance().fromInitialSetting = false;
		
		Intent intent = new Intent(this, MainActivity_new.class);
		startActivity(intent);
		
		super.onBackPressed();
	}
}

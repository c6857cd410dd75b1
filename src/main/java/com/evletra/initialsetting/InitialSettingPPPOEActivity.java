/*
 * Lets the user choose how the router reaches the internet (automatic, ADSL dial-up or static IP)
 * and shows the matching input panel. onCreate only sets the layout. The first
 * onWindowFocusChanged call, once views have their size, looks up the views, creates
 * messageHandler, shows a loading dialog and sends request 1120 answered through netInfoListener.
 * The list adapter is given messageHandler, and handleMessage treats what 1 with a selIndex as a
 * pick: it closes the popup and switches panels. Back navigation leads to MyRouterActivity or,
 * while the initial setting flow is active, to the home page.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evletra.AnimIds;
import com.evletra.LayoutIds;
import com.evletra.MainActivity_new;
import com.evletra.MyRouterActivity;
import com.evletra.ViewIds;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.common.ProgressHelper;

import java.util.ArrayList;

public class InitialSettingPPPOEActivity extends Activity implements Handler.Callback {

	ListView typeList = null;
	PppoeModeAdapter typeAdapter = null;
	EditText typeInput = null;
	
	PopupWindow typePopup = null;
	RelativeLayout anchorLayout;
	int popupWidth;
	
	/**
	 * This is a raw list of type labels; indexes 0, 1 and 2 must match the cases in handleMessage.
	 */
	ArrayList typeNames = new ArrayList();
	int selectedType = 0;

	Handler messageHandler;

	RelativeLayout autoPanel = null;
	RelativeLayout staticPanel = null;
	RelativeLayout pppoePanel = null;
	
	EditText pppoeAccountInput = null;
	EditText pppoePasswordInput = null;
	
	EditText staticIpInput = null;
	EditText staticMaskInput = null;
	EditText staticGatewayInput = null;
	EditText staticDns1Input = null;
	EditText staticDns2Input = null;
	private Button nextButton = null;
	private Button saveButton = null;
	
	ProgressHelper waitDialog = null;
	Dialog alertDialog = null;
	
	private LoadingDialog progressDialog;
	/**
	 * Each call builds a new dialog and replaces the reference, so toggleLoading afterwards
	 * reaches only the newest one.
	 */
	void showLoading(String message) {
		progressDialog = DialogFactory.createLoadingDialog(this, message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}
	void toggleLoading(boolean show) {
		// true shows the dialog only if one was built. false, or a missing dialog, dismisses it
		// only when it is showing, so both calls do nothing before showLoading.
		if (progressDialog != null && show)
			progressDialog.show();
		else {
			if (progressDialog != null)
				if (progressDialog.isShowing())
					progressDialog.dismiss();
		}
	}
	
	/**
	 * fill the connection types and build the drop-down popup
	 */
	void initTypePopup() {
		// This needs messageHandler, popupWidth and typeInput, which onWindowFocusChanged sets, so
		// it must run after that setup. Otherwise the adapter gets a null handler, the popup a
		// width of 0, and typeInput.setText fails on null.
		typeNames.clear();
		typeNames.add("自动获取");
		typeNames.add("ADSL拨号");
		typeNames.add("静态IP");
		View view = getLayoutInflater().inflate(LayoutIds.popup_type_list, null);
		typeList = (ListView)view.findViewById(ViewIds.type_list);
		typeAdapter = new PppoeModeAdapter(this, messageHandler, typeNames);
		typeList.setAdapter(typeAdapter);
		typePopup = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		typePopup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup, allowed by
		// setOutsideTouchable, dismiss it.
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typeInput.setText((CharSequence)typeNames.get(0));
	}
	
	void showTypePopup() {
		try {
			// The -3 offset pulls the popup 3 pixels up onto the anchor. Any exception, including
			// a null typePopup before initTypePopup runs, is only printed, and the popup does not
			// show.
			typePopup.showAsDropDown(anchorLayout, 0, -3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void goToInternetSetting() {
		
		startActivity(new Intent(this, InitialSettingInternetActivity.class));
		// This finishes through the platform handling, skipping this class's onBackPressed, which
		// would start yet another screen.
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(LayoutIds.activity_pppoe);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	boolean initialized = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// the views are set up once, when the layout has its size
		if (initialized)
			return;
		
		messageHandler = new Handler(this);
		
		anchorLayout = (RelativeLayout)findViewById(ViewIds.type_selector);
		anchorLayout.setOnClickListener(clickListener);
		
		// getWidth returns 0 until the layout is measured, which is why this setup waits for
		// window focus instead of running in onCreate.
		popupWidth = anchorLayout.getWidth();

		
		typeInput = (EditText)findViewById(ViewIds.type_input);
		// The field is not focusable, so it only displays the chosen type and opens no keyboard.
		typeInput.setFocusable(false);
		
		autoPanel = (RelativeLayout)findViewById(ViewIds.auto_panel);
		staticPanel = (RelativeLayout)findViewById(ViewIds.static_panel);
		pppoePanel = (RelativeLayout)findViewById(ViewIds.pppoe_panel);

		pppoeAccountInput = (EditText)findViewById(ViewIds.pppoe_account);
		pppoePasswordInput = (EditText)findViewById(ViewIds.pppoe_password);
		
		staticIpInput = (EditText)findViewById(ViewIds.static_ip);
		staticMaskInput = (EditText)findViewById(ViewIds.static_mask);
		staticGatewayInput = (EditText)findViewById(ViewIds.static_gateway);
		staticDns1Input = (EditText)findViewById(ViewIds.static_dns1);
		staticDns2Input = (EditText)findViewById(ViewIds.static_dns2);
		
		 
		nextButton = (Button) findViewById(ViewIds.action_button);
		nextButton.setOnClickListener(clickListener);
		saveButton = (Button) findViewById(ViewIds.back_button);
		saveButton.setOnClickListener(clickListener);
		
		showLoading("正在获取网络信息...");
		toggleLoading(true);
		LoginService2.getInstance().sendRequest(this, 1120, null, netInfoListener);
		// initialized is set only after the request is sent; later focus changes return early, so
		// the request goes out once per activity instance.
		initialized = true;
	}

	public void btn_goback(View v) {
    	this.onBackPressed();
    }
	
	NetworkCallback netInfoListener = new PppoeNetworkCallback(this);
	
	private View.OnClickListener clickListener = new PppoeClickListener(this);
	
	@Override
	public void onBackPressed() {
		
		System.gc();
		
		// Both branches start a screen and then finish this one. The initial-setting branch also
		// clears fromInitialSetting first, so later screens no longer treat the flow as active.
		if (!AppContext.getInstance().fromInitialSetting) {
			
			Intent intent = new Intent(this, MyRouterActivity.class);
			overridePendingTransition(AnimIds.enter_anim, AnimIds.exit_anim);
			startActivity(intent);
			
			super.onBackPressed();
		}
		else {
			AppContext.getInstance().fromInitialSetting = false;
			
			Intent intent = new Intent(this, MainActivity_new.class);
			overridePendingTransition(AnimIds.enter_anim, AnimIds.exit_anim);
			startActivity(intent);
			
			super.onBackPressed();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		
		Bundle bundle = msg.getData();
		int sel = 0;
		// The loading dialog is dismissed for every message, whatever its what value.
		toggleLoading(false);
		switch (msg.what) {
		
		// a connection type was picked
		case 1:
			
			// get index
			sel = bundle.getInt("selIndex");
			// A selIndex outside 0 to 2 makes typeNames.get throw; within that range, the label,
			// selectedType and the shown panel all follow the same index.
			typeInput.setText((CharSequence)typeNames.get(sel));
			selectedType = sel;
			this.typePopup.dismiss();
			
			// set for view
			switch (selectedType) {
			// 自动获取
			case 0:
				autoPanel.setVisibility(View.VISIBLE);
				staticPanel.setVisibility(View.GONE);
				pppoePanel.setVisibility(View.GONE);
				break;
			// ADSL拨号
			case 1:
				autoPanel.setVisibility(View.GONE);
				staticPanel.setVisibility(View.GONE);
				pppoePanel.setVisibility(View.VISIBLE);
				break;
			// 静态IP
			case 2:
				autoPanel.setVisibility(View.GONE);
				staticPanel.setVisibility(View.VISIBLE);
				pppoePanel.setVisibility(View.GONE);
				break;
			}
			
			break;
		}
		
		// Returning false lets the Handler run its own handleMessage as well, as Handler.Callback
		// defines.
		return false;
	}
	
}

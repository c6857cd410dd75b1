/*
 * Lets the user choose a WAN connection mode (automatic, ADSL dial-up or static IP) from a
 * drop-down popup and shows the form for that mode. All view lookup and popup setup is deferred to
 * the first onWindowFocusChanged call, because the popup width is copied from the anchor layout's
 * measured width. In initial-setting mode the popup is built at once with ADSL preselected.
 * Otherwise a loading dialog is shown and a NetworkInfoFetcher is started with networkCallback.
 * The popup's adapter is given this activity's Handler, and handleMessage treats message 1 with a
 * "selIndex" value as a mode choice. Back and forward navigation both branch on
 * AppConfig.isInitialSetting.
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
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.network.NetworkInfoFetcher;

import java.util.ArrayList;

public class InitialTPSettingPPPOEActivity extends Activity implements Handler.Callback
{
	RelativeLayout anchorLayout;
	private int popupWidth;
	private Handler handler;
	
	/**
	 * Default mode string; on the non-initial path it is replaced by the stored config value
	 * before the fetcher is built.
	 */
	String connectionMode = "1";
	NetworkInfoFetcher fetcher = null;
	
	PopupWindow popupWindow = null;
	/**
	 * The order of the items is the mode index used everywhere: 0 automatic, 1 ADSL, 2 static IP.
	 * Both selectedMode and handleMessage's visibility switch rely on it.
	 */
	ArrayList modeItems = new ArrayList();
	private ListView modeListView = null;
	private PppoeModeAdapter modeAdapter = null;
	int selectedMode = 0;
	
	EditText modeEdit = null;
	RelativeLayout autoLayout = null;
	RelativeLayout staticLayout = null;
	RelativeLayout adslLayout = null;
	
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	EditText ipAddressEdit = null;
	EditText maskEdit = null;
	EditText gatewayEdit = null;
	EditText dns1Edit = null;
	EditText dns2Edit = null;
	private Button confirmButton = null;
	private Button skipButton = null;
	
	Dialog dialog = null;	
	/**
	 * onWindowFocusChanged fires on every focus gain and loss, so this flag keeps its one-time
	 * setup from running again.
	 */
	boolean initialized = false;
	
	/**
	 * The callback is built with a reference to this activity when the activity is constructed.
	 */
	NetworkCallback networkCallback = new PppoeResultCallback(this);
	private LoadingDialog loadingDialog;
	
	/**
	 * Static bridge so code holding only an activity reference can create the loading dialog
	 * through the private helper.
	 */
	static void showLoadingDialog(InitialTPSettingPPPOEActivity activity, String msg) {
		activity.showLoading(msg);
	}
	
	static void setLoadingVisible(InitialTPSettingPPPOEActivity activity, boolean show) {
		activity.toggleLoading(show);
	}
	
	/**
	 * Creates and configures the dialog but does not show it, so toggleLoading(true) must follow.
	 * Each call replaces the previous dialog reference.
	 */
	private void showLoading(String msg) {
		loadingDialog = DialogFactory.createLoadingDialog(this, msg);
        loadingDialog.setCanceledOnTouchOutside( false );
		loadingDialog.setCancelable(true);
	}
	
	/**
	 * Showing needs a dialog made by showLoading. Hiding dismisses only a dialog that is on
	 * screen, so calling it with false before any dialog exists does nothing.
	 */
	private void toggleLoading(boolean show) {
		if(loadingDialog != null && show) {
			loadingDialog.show();
		}else if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Needs modeEdit, handler and popupWidth already set, so it is only called from the
	 * first-focus setup after those fields are assigned.
	 */
	final void initModePopup()
	{
		modeItems.clear();
		modeItems.add("自动获取");
		modeItems.add("ADSL拨号");
		modeItems.add("静态IP");
		
		View contentView = this.getLayoutInflater().inflate(LayoutIds.modePopup, null);
		modeListView = (ListView)contentView.findViewById(ViewIds.modeList);
		modeAdapter = new PppoeModeAdapter(this, handler, modeItems);
		modeListView.setAdapter(modeAdapter);
		
		popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// Without a background drawable, outside touches do not dismiss a PopupWindow on older
		// platform versions, even with setOutsideTouchable(true).
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Initial setting preselects ADSL (index 1) and sets selectedMode to match. The other path
		// only sets the text and leaves selectedMode at its default of 0.
		if(AppConfig.isInitialSetting) {
	        modeEdit.setText((CharSequence)modeItems.get(1));
	        selectedMode = 1;
		}else {
	        modeEdit.setText((CharSequence)modeItems.get(0));
		}
	}
	
	/**
	 * Drops the popup 3 pixels up so it overlaps the anchor's bottom edge. Any exception from
	 * showing is printed and swallowed, and the popup stays hidden.
	 */
	static void showModePopup(InitialTPSettingPPPOEActivity activity)
	{
		try {
			activity.popupWindow.showAsDropDown(activity.anchorLayout, 0, -3);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void openNextPage()
	{
		if(AppConfig.isInitialSetting) {
			Intent localIntent2 = new Intent(this, InitialSettingWiFiActivity.class);
			startActivity(localIntent2);
		}else {
			Intent localIntent1 = new Intent(this, InitialSettingInternetActivity.class);
			startActivity(localIntent1);
		}
		// Calls the base back handling directly rather than this class's override, so the main or
		// router page is not also started.
		super.onBackPressed();
	}
	
	public void btn_goback(View paramView)
	{
        onBackPressed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Runs before the switch, so every message, including unrecognised ones, closes the
		// loading dialog.
		toggleLoading(false);
		switch(msg.what)
		{
        default:
            return false;
            
        case 1:
        	
        	// Example: selIndex 2 sets the text to the third item, makes the static-IP form
        	// visible and hides the other two. An index outside 0 to 2 makes ArrayList.get throw.
        	int selIndex = data.getInt("selIndex");
        	modeEdit.setText((CharSequence)modeItems.get(selIndex));
        	selectedMode = selIndex;
        	popupWindow.dismiss();
        	
        	switch(selectedMode)
        	{
        	case 0:
        		
        		autoLayout.setVisibility(RelativeLayout.VISIBLE);
        		staticLayout.setVisibility(RelativeLayout.GONE);
        		adslLayout.setVisibility(RelativeLayout.GONE);
        		return false;
        		
        	case 1:
        		
        		autoLayout.setVisibility(RelativeLayout.GONE);
        		staticLayout.setVisibility(RelativeLayout.GONE);
        		adslLayout.setVisibility(RelativeLayout.VISIBLE);
        		return false;
        		
        	case 2:
        		
        		autoLayout.setVisibility(RelativeLayout.GONE);
        		staticLayout.setVisibility(RelativeLayout.VISIBLE);
        		adslLayout.setVisibility(RelativeLayout.GONE);
        		return false;
        	default:
        		
        		return false;
        	}
		}
	}

	@Override
	public void onBackPressed()
	{
        // In initial setting, the flag is cleared and the main page opened. Otherwise the router
        // page is opened unless AppContext says to skip it. Both paths then finish through the
        // base handler.
        System.gc();
        if(AppConfig.isInitialSetting) {
        	// Clearing the flag here means later visits to this screen take the non-initial path.
        	AppConfig.isInitialSetting = false;
    		Intent localIntent = new Intent(this, MainActivity_new.class);
    		startActivity(localIntent);
        }else {
        	if(!AppContext.getInstance().skipRouterPage) {
        		Intent localIntent = new Intent(this, MyRouterActivity.class);
        		overridePendingTransition(AnimIds.enter, AnimIds.exit);
        		startActivity(localIntent);
        	}
        }
        super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Either layout must contain every view id looked up during first-focus setup, or those
		// lookups return null.
		if(AppConfig.isInitialSetting) {
			this.setContentView(LayoutIds.pppoeSettingInitial);
		}else {
			this.setContentView(LayoutIds.pppoeSetting);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

	@Override
	public void onWindowFocusChanged(boolean hasBoolean) {
		
        super.onWindowFocusChanged(hasBoolean);
		if(!initialized) {
	        handler = new Handler(this);
	        
	        anchorLayout = (RelativeLayout)this.findViewById(ViewIds.pppoeModeLayout);
	        anchorLayout.setOnClickListener(clickListener);
	        // Read here because the anchor has been measured by the time the window gains focus.
	        // In onCreate it would still be 0.
	        popupWidth = anchorLayout.getWidth();        
	        modeEdit = (EditText)this.findViewById(ViewIds.pppoeModeEdit);
	        modeEdit.setFocusable(false);
	        autoLayout = (RelativeLayout)this.findViewById(ViewIds.pppoeAutoLayout);
	        staticLayout = (RelativeLayout)this.findViewById(ViewIds.pppoeStaticLayout);
	        adslLayout = (RelativeLayout)this.findViewById(ViewIds.pppoeAdslLayout);
	        usernameEdit = (EditText)this.findViewById(ViewIds.pppoeUsernameEdit);
	        passwordEdit = (EditText)this.findViewById(ViewIds.pppoePasswordEdit);
	        ipAddressEdit = (EditText)this.findViewById(ViewIds.pppoeIpEdit);
	        maskEdit = (EditText)this.findViewById(ViewIds.pppoeMaskEdit);
	        gatewayEdit = (EditText)this.findViewById(ViewIds.pppoeGatewayEdit);
	        dns1Edit = (EditText)this.findViewById(ViewIds.pppoeDns1Edit);
	        dns2Edit = (EditText)this.findViewById(ViewIds.pppoeDns2Edit);
	        confirmButton = (Button)this.findViewById(ViewIds.pppoeConfirmButton);
	        
	        confirmButton.setOnClickListener(clickListener);
	        skipButton = (Button)this.findViewById(ViewIds.pppoeSkipButton);
	        skipButton.setOnClickListener(clickListener);

			// The non-initial path loads existing settings asynchronously. The loading dialog
			// stays up until the callback or a handler message hides it.
			if(!AppConfig.isInitialSetting) {
				showLoading("正在获取网络信息...");
				toggleLoading(true);
			    // 通过连接方式获取要设置的信息
		        if(AppConfig.isInitialSetting) {
		        	connectionMode = WanInfoHolder.getInstance().wanInfo.substring(2, 3);
		        }else {
		        	connectionMode = AppConfig.getConfigValue(6);
		        }
		        
		        // An existing fetcher is reused, so its mode is the one it was created with.
		        if(fetcher == null) {
		        	fetcher = new NetworkInfoFetcher(connectionMode);
		        }
		        
		        // 启动网络信息获取
				fetcher.fetch(networkCallback);
			}else {
		        initModePopup();
		        
		        // Shows the ADSL form to match the preselected index 1 and clears its credential
		        // fields.
		        autoLayout.setVisibility(RelativeLayout.GONE);
		        staticLayout.setVisibility(RelativeLayout.GONE);
		        adslLayout.setVisibility(RelativeLayout.VISIBLE);
		        
		        passwordEdit.setText("");
		        usernameEdit.setText("");
			}
	        initialized = true;
		}
	}
    /**
     * Declared last, but field initializers run when the activity is constructed, so the listener
     * already exists when onWindowFocusChanged attaches it.
     */
    private View.OnClickListener clickListener = new PppoeClickListener(this);
}

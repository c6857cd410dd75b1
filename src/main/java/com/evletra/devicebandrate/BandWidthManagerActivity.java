/*
 * Lets the user view and change per-device bandwidth limits through request/response calls made
 * with LoginService2. onCreate sends the initial request (tag 5036), hides the header, input,
 * hint, list and empty views, and starts a looping loading animation. requestBandwidth sends one
 * device's change, choosing tag 5041 or 5038. applyBandwidth waits until expectedCount reaches the
 * adapter's request count. Then it copies the adapter's edited items into the global bandwidth
 * map, sums every device's bandwidth for the adapter's total, and clears the edits. All requests
 * report back through one shared responseCallback, and touches outside child views clear focus
 * from the text inputs and hide the keyboard.
 */
package com.evletra.devicebandrate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.AnimIds;
import com.evletra.ViewIds;
import com.evletra.LayoutIds;
import com.evletra.common.DetectTask;
import com.evletra.common.GlobalData;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.LoginService2;
import com.evletra.core.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BandWidthManagerActivity extends Activity {

	LoadingDialog loadingDialog;
	boolean submitting = false;
	/**
	 * Compared with deviceAdapter.getRequestCount() in applyBandwidth; results are applied only
	 * once it is at least that count.
	 */
	int expectedCount = 0;
	DetectTask detectTask = null;
	/**
	 * Holds MAC address strings used as keys into the adapter's edited items; empty strings are
	 * skipped when applying.
	 */
	ArrayList macList = null;
	View headerView = null;
	View emptyHint = null;
	RelativeLayout inputLayout = null;
	TextView hintView = null;
	ImageView saveIcon = null;
	ImageView refreshIcon = null;
	EditText searchInput = null;
	private ImageView loadingIcon = null;
	AnimationDrawable loadingAnimation = null;
	RelativeLayout rootLayout = null;
	public String macAddress = null;
	/**
	 * -1 marks that no row is selected or being edited.
	 */
	int selectedPosition = -1;
	int editingPosition = -1;
	private Button submitButton = null;
	ListView deviceList = null;
	BandwidthAdapter deviceAdapter = null;
	/**
	 * One callback instance, built at field-initialisation time, receives the responses to every
	 * request this activity sends.
	 */
	public ResponseCallback responseCallback = new BandwidthResponseCallback(this);

	void createLoadingDialog(String message)
	{
		loadingDialog = DialogFactory.createLoadingDialog(this, message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * true shows the dialog; false dismisses it only if it is showing; it does nothing while
	 * loadingDialog is null.
	 */
	final void showLoading(boolean show)
	{
		if (loadingDialog != null && show) {
			loadingDialog.show();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public final void refreshAdapter()
	{
		deviceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * needRestartWifi equal to 2 selects tag 5041, and any other value selects 5038 (for example 1
	 * gives 5038). The MAC address is sent both as MACDev and as UserName, and both rates go as
	 * the strings given.
	 */
	public final void requestBandwidth(String macAddress, String rateMax, String rateMin, int needRestartWifi)
	{
		HashMap map = new HashMap();
		map.put("MACDev", macAddress);
		int tag=0;
		if(needRestartWifi == 2)
		{
		   tag=5041;
		}
		else
		{
		   tag=5038;
		}
		map.put("BandwithRateMax", rateMax);
		map.put("BandwithRateMin", rateMin);
		map.put("UserName", macAddress);
		LoginService2.getInstance().sendRequest(this, tag, map, responseCallback);
	}
	
	protected final void applyBandwidth()
	{
		// Returns early while responses are still outstanding and leaves the loading dialog up.
		// For example, with 3 requests and expectedCount 2 nothing is applied yet.
		if (expectedCount < deviceAdapter.getRequestCount()) 
		{
		       return;
		}
		showLoading(false);
		for (int i = 0; i < macList.size(); i++) {
			// A MAC missing from editedItems stores a null value under that key.
			if (!((String) macList.get(i)).equals(""))
				GlobalData.getInstance().getBandwidthMap().put((String) macList.get(i),(BandwidthItem) deviceAdapter.editedItems.get(macList.get(i)));
		}
		// The total covers every device in the global map, not only the ones just edited.
		Iterator iterator = GlobalData.getInstance().getBandwidthMap().entrySet().iterator();
		int c=0;
		// One catch wraps the whole loop, so the first non-numeric or failing entry ends the
		// summing; c keeps whatever was added before it.
		try {
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				c = c + Integer.parseInt(((BandwidthItem) entry.getValue()).bandwidth);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceAdapter.setTotalBandwidth(c);
		// Edits are cleared after merging so the next round starts from an empty set.
		deviceAdapter.editedItems.clear();
		deviceAdapter.notifyDataSetChanged();
		return;
	}

	public void btn_goback(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if(deviceAdapter !=null)
		{
			// Drops the activity's adapter reference before finishing; the ListView still holds
			// the adapter it was given.
			deviceAdapter =null;
			deviceAdapter = null;
		}
		System.gc();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_bandwidth_manager);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(3);
		// The initial request goes out with no parameters, before any view is looked up.
		LoginService2.getInstance().sendRequest(this, 5036, null, responseCallback);
		headerView = findViewById(ViewIds.header_view);
		inputLayout = (RelativeLayout) findViewById(ViewIds.input_layout);
		hintView = (TextView) findViewById(ViewIds.hint_text);
		searchInput = (EditText) findViewById(ViewIds.search_input);
		// textWatcher is a field initialiser, so it is already set when onCreate runs.
		searchInput.addTextChangedListener(textWatcher);
		inputLayout.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		deviceList = (ListView) findViewById(ViewIds.device_list);
		emptyHint = findViewById(ViewIds.empty_hint);
		deviceList.setVisibility(View.GONE);
		emptyHint.setVisibility(View.GONE);
		rootLayout = (RelativeLayout) findViewById(ViewIds.root_layout);
		// The adapter receives the screen height and width from the default display.
		deviceAdapter = new BandwidthAdapter(this, getWindowManager().getDefaultDisplay().getHeight(), getWindowManager().getDefaultDisplay().getWidth());
		deviceList.setAdapter(deviceAdapter);
		submitButton = (Button) findViewById(ViewIds.submit_button);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		saveIcon = (ImageView) findViewById(ViewIds.save_icon);
		saveIcon.setOnClickListener(new SaveClickListener(this));
		refreshIcon = (ImageView) findViewById(ViewIds.refresh_icon);
		refreshIcon.setOnClickListener(new RefreshClickListener(this));
		loadingIcon = (ImageView) findViewById(ViewIds.loading_icon);
		loadingAnimation = (AnimationDrawable) getResources().getDrawable(AnimIds.bandwidth_loading);
		loadingIcon.setBackgroundDrawable(loadingAnimation);
		// The animation keeps looping because one-shot mode is turned off right after it starts.
		loadingAnimation.start();
		loadingAnimation.setOneShot(false);
	}

	private TextWatcher textWatcher = new SearchTextWatcher(this);

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{ 
		// Only reached for touches that no child view consumed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && deviceList != null && deviceList.getVisibility() == View.VISIBLE)
		{
			// getChildCount counts only the rows currently laid out. Each row's two rate inputs
			// lose focus and the keyboard is hidden for both, then the row itself takes focus so
			// neither input keeps it.
			for (int i = 0; i < deviceList.getChildCount(); i ++) 
			{
				View view = deviceList.getChildAt(i);
				EditText rateMinInput = (EditText) view.findViewById(ViewIds.rate_min_input);
				rateMinInput.clearFocus();
				imm.hideSoftInputFromWindow(rateMinInput.getWindowToken(), 0);
				EditText rateMaxInput = (EditText) view.findViewById(ViewIds.rate_max_input);
				rateMaxInput.clearFocus(); 
				imm.hideSoftInputFromWindow(rateMaxInput.getWindowToken(), 0);
				view.setFocusable(true);     
				view.setFocusableInTouchMode(true);     
				view.requestFocus();  
			}		
		}
		// Does the same for the search field whenever its input layout is visible.
		if (inputLayout.getVisibility() == View.VISIBLE) 
		{
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			searchInput.clearFocus();
			inputLayout.setFocusable(true);     
			inputLayout.setFocusableInTouchMode(true);     
			inputLayout.requestFocus();  
		}
		return super.onTouchEvent(event);
	}
}

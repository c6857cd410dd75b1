/*
 * Shows a title-less dialog that turns network measurements passed in the launching Intent into
 * one verdict with matching buttons. onCreate reads every value from the extras and binds the
 * views. It then checks interference first, then the three ping figures together, and only then
 * bandwidth and signal, so at most one message and button set is configured. Presses on the
 * restart and close buttons land in doBtnAction, which sends a restart as a command or a request
 * depending on the app's remote mode and closes the dialog without waiting for the reply.
 */
package com.evletra.diagnosenetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletra.DrawableIds;
import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.common.EncryptionType;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.report.ReportManager;

public class QosDialogActivity extends Activity{
	TextView statusText = null;
	private TextView mainText = null;
	private TextView suggestionText = null;
	LinearLayout confirmLayout = null;
	LinearLayout optimizeLayout = null;
	LinearLayout cancelLayout = null;
	private int wifiSignal = 0;
	private int wifiDisturbIndex = 0;
	int wifiOptimalChannel = 0;
	private int pingDelay = 0;
	private int pingLost = 0;
	private int pingJitter = 0;
	EncryptionType loadingDialog = null;
	String ssid = null;
    String password = null;
	private String speedString;
	private float speed;

	/**
	 * Receives the reply to the remote-mode command sent from doBtnAction; restartListener below
	 * receives the reply in local mode.
	 */
	ResponseCallback stopListener = new QosStopListener(this);
	
	NetworkCallback restartListener = new QosRestartListener(this);
	
	/**
	 * Handles only the restart and close buttons; any other view id is ignored. finish() runs
	 * right after the send, so the listeners, which hold this activity, may get their reply after
	 * the dialog has closed.
	 */
	public void doBtnAction(View view) {
		if (view.getId() == ViewIds.restart_button) {

			if (AppContext.getInstance().isRemoteMode()) { 
				LoginService2.getInstance().sendCommand(null,
						5008, null,stopListener);
			}else {
				LoginService2.getInstance().sendRequest(null,
						1008, null,restartListener);
			}
			finish();
		}else if (view.getId() == ViewIds.close_button) {
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_qos_dialog);
		Intent intent = getIntent();
		// Missing extras fall back to 0 or null, so a bare Intent reaches the last branch with
		// speed 0 and signal 0 and shows both notes.
		speed = intent.getFloatExtra("speed",0f);
		speedString = intent.getStringExtra("speed_string");
		wifiSignal = intent.getIntExtra("wifi_signal",0);
		wifiDisturbIndex = intent.getIntExtra("wifi_disturb_index", 0);
		wifiOptimalChannel = intent.getIntExtra("wifi_disturb_optimalchannel", 0);
		pingDelay = intent.getIntExtra("pingdelay",0);
		pingLost = intent.getIntExtra("pinglost",0);
		pingJitter = intent.getIntExtra("pingdoudong",0);
		ssid = intent.getStringExtra("ssid");
		password = intent.getStringExtra("password");

		mainText = (TextView)findViewById(ViewIds.qos_main_text);
		suggestionText = (TextView)findViewById(ViewIds.qos_suggestion_text);
		statusText = (TextView)findViewById(ViewIds.qos_status_text);
		optimizeLayout = ((LinearLayout)findViewById(ViewIds.optimize_layout));
		cancelLayout = ((LinearLayout)findViewById(ViewIds.cancel_layout));
		confirmLayout = ((LinearLayout)findViewById(ViewIds.confirm_layout));

		// Interference is checked first: an index of 4 takes this branch even when every ping
		// figure is bad.
		if (wifiDisturbIndex > 3) {
			ReportManager.getInstance().report(1027);
			mainText.setText("wifi信号干扰较大，建议优化信号");
			Button confirmBtn = (Button)findViewById(ViewIds.confirm_button);
			confirmBtn.setBackgroundResource(DrawableIds.btn_confirm_bg);;
			confirmBtn.setText("优化");			
			confirmBtn.setOnClickListener(new QosOptimizeClickListener(this));
			confirmBtn.setVisibility(View.VISIBLE);

			suggestionText.setVisibility(View.VISIBLE);
			Button cancelBtn = (Button)findViewById(ViewIds.cancel_button);
			cancelBtn.setBackgroundResource(DrawableIds.btn_cancel_bg);;
			cancelBtn.setText("取消");			
			cancelBtn.setOnClickListener(new QosOptimizeCancelListener(this));
			cancelBtn.setVisibility(View.VISIBLE);
		}else if (pingDelay > 400 && pingLost > 10 && pingJitter >100) {
			ReportManager.getInstance().report(1028);
			mainText.setText("网络传输质量较差,建议进行修复");
			Button confirmBtn = (Button)findViewById(ViewIds.confirm_button);
			confirmBtn.setBackgroundResource(DrawableIds.btn_confirm_bg);;
			confirmBtn.setText("修复");
			confirmBtn.setOnClickListener(new QosRepairClickListener(this));
			confirmBtn.setVisibility(View.VISIBLE);

			suggestionText.setVisibility(View.VISIBLE);
			Button cancelBtn = (Button)findViewById(ViewIds.cancel_button);
			cancelBtn.setBackgroundResource(DrawableIds.btn_cancel_bg);;
			cancelBtn.setText("取消");		
			cancelBtn.setOnClickListener(new QosRepairCancelListener(this));
			cancelBtn.setVisibility(View.VISIBLE);
		}else {
			// Collects zero, one or two notes. Speed 80 with signal 2 gives both, joined by ';',
			// with the speed printed as 80.0. Only low speed is reported; a weak signal alone is
			// not.
			String suggestions = null;
			if (speed < 100) {
				ReportManager.getInstance().report(1026);
				suggestions = "当前最大可用带宽为"+speed+",影响视频通话体验";
			}
			if (wifiSignal < 3) { 
				if (suggestions == null) {
					suggestions = "wifi信号较弱";
				}else {
					suggestions+=";"+ "wifi信号较弱";
				}
			}

			// With speed 100 or more and signal 3 or more nothing is set here, and no button gets
			// a listener.
			if (suggestions != null) {
				mainText.setText(suggestions);
				Button cancelBtn = (Button)findViewById(ViewIds.cancel_button);
				cancelBtn.setBackgroundResource(DrawableIds.btn_single_bg);;
				cancelBtn.setText("知道了");			
				cancelBtn.setOnClickListener(new QosDismissClickListener(this));
				cancelBtn.setVisibility(View.VISIBLE);
			}
		}
	}
}

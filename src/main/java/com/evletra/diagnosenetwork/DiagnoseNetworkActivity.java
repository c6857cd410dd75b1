/*
 * Runs a staged network diagnosis: WiFi switch, then local IP, then site reachability, then either
 * a network quality test or a router settings test. Each stage puts a looping loading animation on
 * its icon and updates the status bar. The WiFi and IP stages post delayed messages to the
 * handler, and the site stage calls siteTester.startCheck with siteCallback. The onXCheckResult
 * methods take each outcome: success starts the next stage, and failure marks the icon as an error
 * and shows a step fragment in fragment_container. Diagnosis values are static fields shared
 * across instances, and the only_local_diagnose extra skips the history list and the broadcast
 * receiver.
 */
package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.AnimIds;
import com.evletra.ColorIds;
import com.evletra.DrawableIds;
import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.data.DiagnoseDataManager;
import com.evletra.data.DiagnoseRecord;
import com.evletra.report.ReportManager;

import java.util.ArrayList;

public class DiagnoseNetworkActivity extends FragmentActivity {
	/**
	 * These static fields outlive any one activity; onCreate resets only wifiState, ipState,
	 * siteState, netState, pingCount and statusMessage.
	 */
	public static int wifiState;
	public static int ipState;
	public static int siteState;
	public static int netState;
	public static String statusMessage;
	public static int stage;
	public static String lastError;
	public static int pingCount;
	public static int speedCount;
	public static int routerCount;
	public static String lastMark;
	TextView siteText;
	TextView ipText;
	TextView wifiText;
	TextView routerText;
	TextView qualityText;
	TextView netText;
	RelativeLayout localLayout;
	LinearLayout detailLayout;
	ImageView wifiIcon;
	ImageView ipIcon;
	ImageView siteIcon;
	ImageView qualityIcon;
	View siteRow;
	private View ipRow;
	private View wifiRow;
	/**
	 * The same two Drawable instances are set on whichever icons finish, rather than being loaded
	 * per icon.
	 */
	Drawable okDrawable;
	Drawable errorDrawable;
	private boolean onlyLocal;//标识是否只检测本地网络
	/**
	 * Reassigned by each stage to the animation on the icon that is now loading; the earlier
	 * stage's animation is not stopped here.
	 */
	AnimationDrawable loadingAnimation;//动画，进度图标
	TextView statusLabel;
	private ListView historyListView;//历史诊断
	ArrayList historyList;//历史诊断列表
	LinearLayout startPanel;//开始检测的面板
	Button cancelButton;
	Button startButton;
	ProgressBar progressBar;
	SiteTester siteTester;
	/**
	 * stepWifi and stepIp are the message codes posted to the handler and removed in onDestroy.
	 */
	private final int stepWifi = 0;
	private final int stepIp = 1;
	private final int delayWifi = 1000;
	private final int delayIp = 1001;
	StepOneFragment wifiFragment = null;
	StepTwoFragment ipFragment = null;
	/**
	 * Set in onDestroy, after super.onDestroy.
	 */
	boolean destroyed = false;//标识页面是否已经销毁
	boolean diagnosing = false;
	String statusTitle;
	/**
	 * Created at field initialisation with this activity, so it exists before onCreate posts any
	 * message.
	 */
	Handler handler = new DiagnoseHandler(this);
	private SiteCheckCallback siteCallback = new DiagnoseSiteCallback(this);
	
	private BroadcastReceiver networkReceiver = new DiagnoseReceiver(this);
	
	/**
	 * WiFi开关检测结果：正常则继续检测本机IP，否则显示异常提示页
	 */
	void onWifiCheckResult(boolean success)
	{
		// Failure leaves the chain stopped on the StepOneFragment page; startIpCheck removes
		// wifiFragment when it is set, so continuing from here clears that page.
		if (success)
		{
			wifiIcon.setImageDrawable(okDrawable);
			startIpCheck();
		}
		else
		{
			wifiIcon.setImageDrawable(errorDrawable);
			// Sets the error text and colour directly, with the same effect as setStatusText(text,
			// false).
			statusLabel.setText("手机设置异常");
			statusLabel.setBackgroundResource(ColorIds.status_error);
			wifiFragment = new StepOneFragment();
			// commitAllowingStateLoss lets the transaction go through even if the result arrives
			// after the activity state was saved.
			getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, wifiFragment)
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 本机IP检测结果：正常则继续检测站点连通性，否则显示异常提示页
	 */
	void onIpCheckResult(boolean success)
	{
		if (success)
		{
			ipIcon.setImageDrawable(okDrawable);
			startSiteCheck();
		}
		else
		{
			ipIcon.setImageDrawable(errorDrawable);
			setStatusText("局域网连通性异常", false);
			ipFragment = new StepTwoFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, ipFragment)
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 站点连通性检测结果：正常则进行网络质量检测，否则进行路由器设置检测
	 */
	void onSiteCheckResult(boolean success)
	{
		// Both outcomes mark the site row done and reuse the quality icon's loading animation.
		// Success hands off to the network quality fragment and failure to the router settings
		// fragment.
		if (success)
		{
			siteIcon.setImageDrawable(okDrawable);
			siteRow.setBackgroundDrawable(getResources().getDrawable(DrawableIds.step_done_background));
			qualityIcon.setImageResource(AnimIds.check_loading);
			loadingAnimation = (AnimationDrawable) qualityIcon.getDrawable();
			loadingAnimation.setOneShot(false);
			loadingAnimation.start();
			setStatusText("正在进行网络质量检测", true);
			StepFourNetTestFragment fragment = new StepFourNetTestFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment)
					.commitAllowingStateLoss();
		}
		else
		{
			siteIcon.setImageDrawable(errorDrawable);
			siteRow.setBackgroundDrawable(getResources().getDrawable(DrawableIds.step_done_background));
			qualityIcon.setImageResource(AnimIds.check_loading);
			loadingAnimation = (AnimationDrawable) qualityIcon.getDrawable();
			loadingAnimation.setOneShot(false);
			loadingAnimation.start();
			setStatusText("正在进行路由器设置检测", true);
			StepFourRouterTestFragment fragment = new StepFourRouterTestFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment)
					.commitAllowingStateLoss();
		}
	}
	
	private void startWifiCheck() 
	{
		// The first stage: the WiFi icon animates and stepWifi is posted after delayWifi (1000
		// ms).
		this.wifiIcon.setImageResource(AnimIds.check_loading);
		loadingAnimation = (AnimationDrawable) this.wifiIcon.getDrawable();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();
		setStatusText("正在检测本机WiFi开关", true);
		handler.sendEmptyMessageDelayed(stepWifi, delayWifi);
	}

	public final void startIpCheck() 
	{
		// The wifiFragment reference is not cleared after removal.
		if (wifiFragment != null) 
		{
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.remove(wifiFragment);
			transaction.commitAllowingStateLoss();
		}
		// Marks the WiFi row done before the IP stage starts.
		wifiRow.setBackgroundDrawable(getResources().getDrawable(DrawableIds.step_done_background));
		ipIcon.setImageResource(AnimIds.check_loading);
		loadingAnimation = (AnimationDrawable) ipIcon.getDrawable();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();
		setStatusText("正在检测本机IP", true);
		// Waits a fixed 1000 ms before stepIp is delivered.
		handler.sendEmptyMessageDelayed(stepIp, 1000L);
	}


	/**
	 * 0 shows the loading animation, 1 the OK icon and 2 the error icon; any other value leaves
	 * the icon unchanged. The parameter hides the static field, which this method does not update.
	 */
	public final void setWifiState(int wifiState) 
	{
		switch (wifiState) {
		case 0:
			wifiIcon.setImageResource(AnimIds.check_loading);
			loadingAnimation = (AnimationDrawable) wifiIcon.getDrawable();
			loadingAnimation.setOneShot(false);
			loadingAnimation.start();
			break;
		case 1:
			wifiIcon.setImageDrawable(okDrawable);
			break;
		case 2:
			wifiIcon.setImageDrawable(errorDrawable);
			break;
		default:
			break;
		}
	}
	
	/**
	 * true uses the normal status colour and false the error colour; the text is set either way.
	 */
	public final void setStatusText(String txt, boolean isnormal) 
	{ // 设置界面状态栏提示信息
		if (isnormal) 
		{
			statusLabel.setText(txt);
			statusLabel.setBackgroundResource(ColorIds.status_normal);
		} 
		else 
		{
			statusLabel.setText(txt);
			statusLabel.setBackgroundResource(ColorIds.status_error);
		}
	}
	
	public final void startSiteCheck() 
	{
		// Removes the IP error page left by a failed IP stage before the site stage starts.
		if (this.ipFragment != null) 
		{
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.remove(this.ipFragment);
			transaction.commitAllowingStateLoss();
		}
		ipRow.setBackgroundDrawable(getResources().getDrawable(DrawableIds.step_done_background));
		siteIcon.setImageResource(AnimIds.check_loading);
		loadingAnimation = (AnimationDrawable) siteIcon.getDrawable();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();
		setStatusText("正在检测站点连通性", true);
		// siteTester is created at the end of onCreate; the first stage is delayed through the
		// handler, so it exists by the time this runs.
		siteTester.startCheck(siteCallback);
	}

	/**
	 * 0 shows the loading animation, 1 the OK icon and 2 the error icon; any other value leaves
	 * the icon unchanged.
	 */
	public final void setQualityState(int qualityState) 
	{
		switch (qualityState) 
		{
		case 0:
			qualityIcon.setImageResource(AnimIds.check_loading);
			loadingAnimation = (AnimationDrawable) qualityIcon.getDrawable();
			loadingAnimation.setOneShot(false);
			loadingAnimation.start();
			break;
		case 1:
			qualityIcon.setImageDrawable(okDrawable);
			break;
		case 2:
			qualityIcon.setImageDrawable(errorDrawable);
			break;
		default:
			break;
		}
	}

	public void btn_goback(View v)
	{
	    onBackPressed();
	}
	

	public final void setIpIcon() 
	{
		ipIcon.setImageDrawable(okDrawable);
	}
	
	public void doBtnAction(View v) 
	{
		int id = v.getId();
		// Only the start-diagnose button is handled; it reports event 1023, hides the history
		// panel and starts the first stage.
		if (id == ViewIds.start_diagnose_button) 
		{
			ReportManager.getInstance().report(1023);
			startPanel.setVisibility(View.GONE);
			startWifiCheck();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(LayoutIds.activity_diagnose_network);
		wifiIcon = (ImageView) findViewById(ViewIds.wifi_icon);
		ipIcon = (ImageView) findViewById(ViewIds.ip_icon);
		siteIcon = (ImageView) findViewById(ViewIds.site_icon);
		qualityIcon = (ImageView) findViewById(ViewIds.quality_icon);
		wifiRow = findViewById(ViewIds.wifi_row);
		ipRow = findViewById(ViewIds.ip_row);
		siteRow = findViewById(ViewIds.site_row);
		statusLabel = (TextView) findViewById(ViewIds.status_label);
		okDrawable = getResources().getDrawable(DrawableIds.check_ok);
		errorDrawable = getResources().getDrawable(DrawableIds.check_error);
		historyListView = (ListView) findViewById(ViewIds.history_list);
		startPanel = (LinearLayout) findViewById(ViewIds.start_panel);
		localLayout = (RelativeLayout) findViewById(ViewIds.local_layout);
		detailLayout = (LinearLayout) findViewById(ViewIds.detail_layout);
		wifiText = (TextView) findViewById(ViewIds.wifi_text);
		ipText = (TextView) findViewById(ViewIds.ip_text);
		siteText = (TextView) findViewById(ViewIds.site_text);
		routerText = (TextView) findViewById(ViewIds.router_text);
		netText = (TextView) findViewById(ViewIds.net_text);
		qualityText = (TextView) findViewById(ViewIds.quality_text);
		progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
		cancelButton = (Button) findViewById(ViewIds.cancel_button);
		startButton = (Button) findViewById(ViewIds.start_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		startButton.setOnClickListener(new StartClickListener(this));
		wifiState = 0;
		ipState = 0;
		siteState = 0;
		netState = 0;
		DiagnoseNetworkActivity.pingCount = 0;
		statusMessage = "";
		// Defaults to false, so the full diagnosis with history runs unless the extra is set.
		onlyLocal = getIntent().getBooleanExtra("only_local_diagnose", false);
		if (DiagnoseNetworkActivity.this.onlyLocal)
		{
			startWifiCheck();
		} 
		else 
		{
			// With no record, historyList stays null and the diagnosis starts at once.
			DiagnoseRecord record = DiagnoseDataManager.getInstance().getDiagnoseRecord();
			if (record != null) 
			{
				historyList = record.getHistoryList();
			}

			// The history panel is shown only when the list is non-empty; otherwise the first
			// stage starts directly.
			if (historyList != null && historyList.size() > 0)//有历史诊断时先显示历史列表，否则直接开始检测
			{
				startPanel.setVisibility(View.VISIBLE);
				HistoryAdapter historyAdapter = new HistoryAdapter(this, historyList);
				historyListView.setAdapter(historyAdapter);
				historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
			} 
			else 
			{
				startWifiCheck();
			}
			// The receiver is registered only in the non-local branch, and onDestroy unregisters
			// it under the same condition, which keeps the two calls paired.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.seeyouims.sendbroadcast");
			registerReceiver(networkReceiver, filter);
		}
		siteTester = new SiteTester(DiagnoseNetworkActivity.this);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		this.destroyed = true;
		// Removing both pending stage messages stops a delayed stage from firing after the
		// activity is destroyed.
		handler.removeMessages(stepWifi);
		handler.removeMessages(stepIp);
		if (!this.onlyLocal)
			unregisterReceiver(networkReceiver);
	}
	
}

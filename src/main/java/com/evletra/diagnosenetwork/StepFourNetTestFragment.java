/*
 * Runs the final diagnostic step: it checks WiFi, runs a speed test followed by a ping test, and
 * reveals the result panel. onCreateView binds the views, wires the three buttons and builds the
 * loading dialog. Without WiFi it hides the speed, latency and loss rows and shows the result at
 * once; otherwise a WifiDetector drives the next steps through its callback. The static helpers
 * take the fragment as an argument so the listener classes can call them. Speed results arrive in
 * onSpeedTestResult, which forwards them to uiHandler and starts a ping to the gateway; onDestroy
 * stops both tests.
 */
package com.evletra.diagnosenetwork;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.common.DetectTask;
import com.evletra.common.EncryptionType;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.scan.DeviceInfo;
import com.evletra.speedtestinterface.SpeedTestManager;
import com.evletra.speedtestinterface.SpeedTestListener;
import com.evletra.speedtestinterface.SpeedTestResult;

/**
 * 测速结果界面.
 * 对网络信号/网络质量/网络测速结果进行检测和分析
 *
 */
public class StepFourNetTestFragment extends Fragment implements SpeedTestListener {
	LoadingDialog waitingDialog = null;
	TaskRunner taskRunner = null;
	boolean finished = false;
	/** WiFi干扰指数 **/
	int disturbIndex = 0;
	/** 平均PING延时 **/
	int pingDelay = 0;
	/** 平均丢包率 **/
	int pingLost = 0;
	/** 平均抖动 **/
	int pingJitter = 0;
	int downloadProgress = 0;
	int uploadProgress = 0;

	Button optimizeButton = null;
	Button secondButton = null;
	Button thirdButton = null;
	private LinearLayout resultLayout = null;
	RelativeLayout weakSignalLayout = null;
	RelativeLayout disconnectedLayout = null;
	RelativeLayout speedLayout = null;
	RelativeLayout latencyLayout = null;
	RelativeLayout lossLayout = null;
	TextView downloadText = null;
	TextView uploadText = null;
	TextView latencyText = null;
	String wifiSsid = null;
	String wifiBssid = null;
	EncryptionType dialog = null;
	boolean destroyed = false;
	DetectTask netHelper = null;
	private String gatewayAddress = null;

	/**
	 * 优化WiFi干扰
	 */
	static void optimizeInterference(StepFourNetTestFragment fragment) {
		// Needs waitingDialog, so it must run after onCreateView has built the dialog and before
		// clearLoadingDialog drops it. Remote mode sends command 5009 answered through
		// optimizeResponseListener; local mode sends request 1102 answered through
		// optimizeRequestListener.
		fragment.waitingDialog.setLoadingText("正在优化干扰");
		fragment.waitingDialog.show();
		fragment.wifiSsid = DeviceInfo.getSsid();
		if (AppContext.getInstance().isRemoteMode()) {
			LoginService2.getInstance().sendCommand(fragment.getActivity(), 5009, null, fragment.optimizeResponseListener);
		} else {
			LoginService2.getInstance().sendRequest(fragment.getActivity(), 1102, null, fragment.optimizeRequestListener);
		}
	}

	/**
	 * Drops the dialog reference; optimizeInterference dereferences waitingDialog, so it must not
	 * be called after this.
	 */
	static void clearLoadingDialog(StepFourNetTestFragment fragment) {
		fragment.waitingDialog = null;
	}

	/**
	 * 将KB/s速度格式化为KB/s、MB/s或GB/s
	 */
	static String formatSpeed(float speed) {
		// Input is in KB/s, and the thresholds are 1024 and 1024*1024. Under 1024 the raw float is
		// printed, so 512 gives 512.0KB/s. Above that the value is divided and rounded to two
		// decimals: 1536.5/1024 is about 1.5005, times 100 is about 150.05, which rounds to 150,
		// giving 1.5MB/s.
		return speed < 1024.0F ? new StringBuilder(String.valueOf(speed)).append("KB/s").toString()
				: speed < 1.048576E06F
				? new StringBuilder(String.valueOf(Math.round(speed / 1024.0 * 100.0) / 100.0)).append("MB/s").toString()
				: new StringBuilder(String.valueOf(Math.round(speed / 1024.0 / 1024.0 * 100.0) / 100.0)).append("GB/s")
				.toString();
	}
	
	/**
	 * 显示测速结果
	 */
	final void showResult() 
	{
		// Casts the host to DiagnoseNetworkActivity, so this fragment must be attached only to
		// that activity; when detached, only the panel is made visible.
		resultLayout.setVisibility(View.VISIBLE);
		if (getActivity() != null) {
			 ((DiagnoseNetworkActivity)getActivity()).setStatusText("检测完毕", true);
			 ((DiagnoseNetworkActivity)getActivity()).setQualityState(1);
		}
	}

	static void startSpeedTest(StepFourNetTestFragment fragment) {
		// The listener is set before start so results reach this fragment; onDestroy clears it
		// again.
		SpeedTestManager.getInstance().setListener(fragment);
		SpeedTestManager.getInstance().start();
	}

	static void startTestThread(StepFourNetTestFragment fragment) {
		new NetTestThread(fragment).start();
	}

	/**
	 * WiFi信号弱于-70dBm时显示提示
	 */
	static void checkWifiSignal(StepFourNetTestFragment fragment) {
		// Requires an attached fragment, because getActivity() is dereferenced. RSSI is in dBm, so
		// -75 shows the warning and -70 does not; the panel is only made visible here, never
		// hidden.
		WifiInfo connectionInfo = ((WifiManager) fragment.getActivity().getSystemService("wifi")).getConnectionInfo();
		if (connectionInfo != null && connectionInfo.getRssi() < -70) {
			fragment.weakSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	String downloadSpeedText = null;
	String uploadSpeedText = null;
	float downloadSpeed = 0f;
	float uploadSpeed = 0f;
	@Override
	public final void onSpeedTestResult(SpeedTestResult result) 
	{
		// The result is posted as message 1000 for uiHandler to display. A new ping between the
		// gateway address and the local IP then replaces speedTestTask, so onDestroy can stop it.
		Message uiMessage = new Message();   
		uiMessage.what = 1000;
		uiMessage.obj = result;
		uiHandler.sendMessage(uiMessage);
		speedTestTask = new PingTest(AppContext.getInstance().getGatewayAddress(),DeviceInfo.getLocalIp(),new PingResultCallback(this));
		speedTestTask.startTest();
	}

	private TextView wifiStatusText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	Handler uiHandler = new NetTestHandler(this);

	private final String testHost = "media.gateway.example";

	ResponseCallback optimizeResponseListener = new OptimizeResponseCallback(this);

	NetworkCallback optimizeRequestListener = new OptimizeNetworkCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		View rootView = inflater.inflate(LayoutIds.fragment_step_four_net_test,container, false);
		resultLayout = ((LinearLayout)rootView.findViewById(ViewIds.result_layout));
		downloadText = (TextView)rootView.findViewById(ViewIds.download_text);
		uploadText = (TextView)rootView.findViewById(ViewIds.upload_text);
		latencyText = (TextView)rootView.findViewById(ViewIds.latency_text);
		wifiStatusText = (TextView)rootView.findViewById(ViewIds.wifi_status_text);
		weakSignalLayout = (RelativeLayout)rootView.findViewById(ViewIds.weak_signal_layout);
		disconnectedLayout = (RelativeLayout)rootView.findViewById(ViewIds.disconnected_layout);
		speedLayout = (RelativeLayout)rootView.findViewById(ViewIds.speed_layout);
		latencyLayout = (RelativeLayout)rootView.findViewById(ViewIds.latency_layout);
		lossLayout = (RelativeLayout)rootView.findViewById(ViewIds.loss_layout);
		optimizeButton = (Button)rootView.findViewById(ViewIds.optimize_button);
		secondButton = (Button)rootView.findViewById(ViewIds.second_button);
		thirdButton = (Button)rootView.findViewById(ViewIds.third_button);
		optimizeButton.setOnClickListener(new OptimizeClickListener(this));
		secondButton.setOnClickListener(new ChannelReferenceClickListener(this));
		thirdButton.setOnClickListener(new SlowSpeedHelpClickListener(this));
		waitingDialog = new LoadingDialog(getActivity());
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(true);
		
		// Without WiFi, no detection or test is started from here, and the result panel appears at
		// once.
		if (!DeviceInfo.isWifiConnected()) { 
			wifiStatusText.setText("WiFi未连接");
			disconnectedLayout.setVisibility(View.VISIBLE);
			speedLayout.setVisibility(View.GONE);
			latencyLayout.setVisibility(View.GONE);
			lossLayout.setVisibility(View.GONE);
			showResult();	
		}else {
			WifiDetector wifiDetect = new WifiDetector(getActivity());
			wifiDetect.detect(new WifiDetectCallback(this
				 ));
		}
		return rootView;
	}
	

	boolean testing = false;

	private PingTest speedTestTask = null;
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	
		// The flag marks the fragment as destroyed for callbacks that still arrive. The speed
		// test is stopped and its listener removed, and the current ping task is stopped.
		destroyed = true;
		SpeedTestManager.getInstance().setListener(null);
		SpeedTestManager.getInstance().stop();

		// Null until the first speed result has arrived; in that case only the speed test is
		// stopped.
		if (speedTestTask != null) {
			speedTestTask.stopTest();
		}
	}
}

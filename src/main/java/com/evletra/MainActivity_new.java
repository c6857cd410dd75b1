package com.evletra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletra.config.AppConfig;
import com.evletra.common.DetectTask;
import com.evletra.common.NetworkMonitor;
import com.evletra.common.WifiListener;
import com.evletra.common.WifiUtil;
import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.k.FirmwareUpdater;
import com.evletra.k.UiHelper;
import com.evletra.report.ReportManager;
import com.evletra.scan.DeviceInfo;
import com.evletra.speedtestinterface.SpeedTestActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity_new extends Activity {

	Dialog exitDialog = null;
	TextView loginStatusText;// 路由器登录状态：已登录/未登录
	private TextView ssidText;// 路由器SSID
	private LoadingDialog logoutDialog;
	final RefreshHandler refreshHandler = new RefreshHandler(this);
	TextView downloadText;// 下载速度文本
	TextView uploadText;// 上传速度文本
	TextView loggedInCountText;// 已接入路由的设备数
	private ImageView wifiIcon;// wifi状态图标

	TextView pingText;

	long lastRxBytes;
	long rxSpeed;
	long lastTxBytes;
	long txSpeed;
	long totalRxBytes;

	private Runnable refreshTask = new RefreshRunnable(this);

	NetworkCallback logoutCallback = new WifiCallback(this);

	/**
	 * 将每秒字节数格式化为速度文本
	 */
	static String formatSpeed(long speed) {
		String text = "0B/S";
		// Thresholds are strict and division truncates: exactly 1048576 gives "1024KB/s", and
		// 1536000 gives 1536000/1024/1024 = "1MB/s". Zero or negative input keeps the initial
		// "0B/S" text.
		if (speed > 1048576L) {
			text = String.valueOf(speed / 1024L / 1024L) + "MB/s";
		} else if (speed > 1024L) {
			text = String.valueOf(speed / 1024L) + "KB/s";
		} else if (speed > 0L) {
			text = String.valueOf(speed) + "B/s";
		}
		return text;
	}
	
	/**
	 * 控制progressDialog的显示
	 */
	final void setProgressVisible(boolean isVisible) {
		// Does nothing until logoutDialog has been created in the logout branch of onBackPressed.
		// Hiding only dismisses a dialog that is currently showing.
		if (null != logoutDialog && isVisible) {
			logoutDialog.show();
		} else if (null != logoutDialog && logoutDialog.isShowing()) {
			logoutDialog.dismiss();
		}
	}

	/**
	 * 获取已产生下载数据量
	 */
	static long getTotalRxBytes() {
		// UNSUPPORTED (-1) is mapped to 0 so byte-count deltas never start from a negative value.
		return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes());
	}

	/**
	 * 获取已产生上传数据量
	 */
	static long getTotalTxBytes() {
		return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalTxBytes());
	}

	static void hideProgress(MainActivity_new activity) {
		activity.setProgressVisible(false);
	}

	static void clearExitDialog(MainActivity_new activity) {
		activity.exitDialog = null;
	}

	/**
	 * 跳过退出对话框，直接执行系统返回
	 */
	static void callSuperBackPressed(MainActivity_new activity) {
		// Goes through the private helper because listeners outside this class cannot call super,
		// and calling onBackPressed would open the exit dialog again.
		activity.superOnBackPressed();
	}

	/**
	 * 主页跳转功能实现
	 */
	public void doBtnAction(View v) {
		int i = v.getId();
		if (i == ViewIds.backButton) { // 返回
			// Calls the superclass directly, so this button skips both the exit dialog and the
			// logout request.
			super.onBackPressed();
		} else if (i == ViewIds.wifiEntry) {
			ReportManager.getInstance().report(1001);
			Intent it = new Intent(MainActivity_new.this,
					NetworkActivity_new.class);
			it.putExtra("wuxianlian", "wuxianlian");
			startActivity(it);
		} else if (i == ViewIds.routerEntry) {
			ReportManager.getInstance().report(1014);
			startActivity(new Intent(MainActivity_new.this,
					MyRouterActivity.class));
		} else if (i == ViewIds.diagnoseEntry) {
			ReportManager.getInstance().report(1022);
			startActivity(new Intent(MainActivity_new.this,
					DiagnoseNetworkActivity.class));
		} else if (i == ViewIds.speedTestEntry) {
			ReportManager.getInstance().report(1034);
			startActivity(new Intent(MainActivity_new.this,
					SpeedTestActivity.class));
		}
	}

	/**
	 * 返回键：有会话时弹出退出选择框，否则注销后退出
	 */
	@Override
	public void onBackPressed() {
		// With an active session the user picks an exit option in a dialog. Without one, brands
		// other than FIR and PHICOMM clear login state locally and leave at once. FIR and PHICOMM
		// send logout request 1009 first, and logoutCallback receives its result.
		if (AppContext.getInstance().hasActiveSession()) {
			this.exitDialog = new Dialog(this, StyleIds.dialogStyle);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(LayoutIds.dialogExit, null);
			this.exitDialog.setContentView(view);
			final RadioGroup rg = (RadioGroup) view
					.findViewById(ViewIds.exitOptionGroup);
			final Button exitCancel = (Button) view
					.findViewById(ViewIds.exitCancelButton);
			final Button exitYes = (Button) view
					.findViewById(ViewIds.exitConfirmButton);
			DialogCancelListener listener = new DialogCancelListener(this);
			exitCancel.setOnClickListener(listener);
			DialogConfirmListener listener2 = new DialogConfirmListener(this,
					rg);
			exitYes.setOnClickListener(listener2);
			// Touching outside closes the dialog, but exitDialog stays set until clearExitDialog
			// is called.
			this.exitDialog.setCanceledOnTouchOutside(true);
			this.exitDialog.show();
		} else if (!"FIR".equals(AppConfig.getRouterBrand())
				&& !"PHICOMM".equals(AppConfig.getRouterBrand())) {
			
			AppContext.getInstance().setLoggedIn(false);
			AppContext.getInstance().setAutoLogin(false);
			WifiUtil.setNetworkFlag(true);
			super.onBackPressed();
		} else {
			logoutDialog = DialogFactory.createLoadingDialog(MainActivity_new.this , "正在退出登录");
			logoutDialog.setCanceledOnTouchOutside(false);
			logoutDialog.setCancelable(true);
			setProgressVisible(true);
			LoginService2.getInstance().sendRequest(this,
					1009, null, logoutCallback);
		}
	}

	/**
	 * activity创建时执行，版本更新后从assets复制升级文件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().setContext(getApplicationContext());
		setContentView(com.evletra.LayoutIds.activityMain);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(1);
		ReportManager.getInstance().report(1021);
		// The assets check is skipped once AppContext.assetsChecked is true.
		if (!AppContext.assetsChecked) {
			try {
				String versionname = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				if (versionname != null && !"".equals(versionname)) {
					// Dots are removed and the digits are read as one number, e.g. "2.3.1" becomes
					// 231. A name that is not numeric throws, the outer catch handles it, and
					// nothing is copied.
					int versionname_value = Integer.parseInt(versionname
							.replace(".", ""));
					SharedPreferences sp = getSharedPreferences("hascoped", 0);
					int old_versionname_value = sp.getInt("versionname", 0);
					// The stored version is written only after a newer app version finds a
					// non-empty asset list, so the copy is attempted once per app upgrade.
					if (versionname_value > old_versionname_value) {
						String[] files_list = AppContext.getInstance()
								.getContext().getAssets().list("");
						if (files_list.length > 0) {
							for (int n = 0; n < files_list.length; n++) {
								if (files_list[n] != null
										&& files_list[n]
												.contains("TL-ZTE-Common-Initialization")) {
									// The version is the text between the last 'v' and the last
									// '.', e.g. "...Initialization_v12.bin" gives 12. A name with
									// no 'v' or no numeric part throws. The outer catch then skips
									// saving the version, so the check runs again on the next
									// start.
									int version = Integer.parseInt(files_list[n]
											.substring(
													files_list[n].lastIndexOf("v") + 1,
													files_list[n]
															.lastIndexOf(".")));
									int version_current = Integer
											.parseInt(FirmwareUpdater
													.getCurrentVersion());
									// The asset is copied only when its version is newer than the
									// current firmware version.
									if (version > version_current) {
										FirmwareUpdater.prepareUpdate();
										String assets_name = files_list[n];
										AssetManager assets = AppContext
												.getInstance().getContext()
												.getAssets();
										InputStream is1 = null;
										FileOutputStream fos2 = null;
										try {
											
											// 先复制一份供升级使用
											is1 = assets.open(assets_name);
											if (is1 != null) {
												fos2 = AppContext.getInstance().getContext()
														.openFileOutput(
																assets_name,
																Context.MODE_PRIVATE);
												int length = 0;
												byte[] bytes = new byte[2048];
												while ((length = is1
														.read(bytes)) != -1) {
													fos2.write(bytes, 0, length);
												}
											}

										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											try {
												if (null != is1) {
													is1.close();
												}
												if (null != fos2) {
													fos2.close();
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									// Only the first matching asset is considered, whether it was
									// copied or not.
									break;
								}
							}
							// Saved even if the copy above failed, because that failure is caught
							// inside the loop.
							SharedPreferences.Editor e = sp.edit();
							e.putInt("versionname", versionname_value);
							e.commit();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DetectTask detect = new DetectTask(this, AppContext.getInstance(),refreshHandler);
		detect.start();
		/* 获取界面控件 */
		downloadText = (TextView) this.findViewById(ViewIds.downloadSpeedText);// 获取下载速度显示控件
		ssidText = (TextView) this.findViewById(ViewIds.ssidText);// 获取路由器名称显示控件
		loginStatusText = (TextView) this.findViewById(ViewIds.loginStatusText);// 获取路由器登录状态控件
		loggedInCountText = (TextView) this
				.findViewById(ViewIds.loggedInCountText);// 获取路由器已连接设备数量控件
		loggedInCountText.setOnClickListener(new ConnectedCountClickListener(this));
		uploadText = (TextView) this.findViewById(ViewIds.uploadSpeedText);// 获取上传速度显示控件
		pingText = (TextView) this.findViewById(ViewIds.pingText);
		wifiIcon = (ImageView) this.findViewById(ViewIds.wifiIcon);// wifi状态图标
		wifiIcon.setOnClickListener(new WifiIconClickListener(this));
		UiHelper.initUi();
		/* 定时器 调用refreshTask */
		lastRxBytes = getTotalRxBytes();
		lastTxBytes = getTotalTxBytes();
		refreshHandler.postDelayed(refreshTask, 1000);
	}

	/**
	 * activity销毁时执行
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginService2.getInstance().sendRequest(this, 107, null);
		// Passing null removes every pending post and message, including the repeating
		// refreshTask.
		refreshHandler.removeCallbacksAndMessages(null);
		ReportManager.getInstance().stop();
		AppContext.getInstance().stopPolling();
		AppContext.getInstance().resetState();
	}

	/**
	 * activity暂停时，停止对网络的实时监听
	 */
	@Override
	protected void onPause() {
		super.onPause();
		NetworkMonitor.getInstance().stopMonitoring();
	}

	/**
	 * activity恢复时，实现对网络的实时监听
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (DeviceInfo.isNetworkReady()) {
			if (AppContext.getInstance().isLoggedIn()) {
				loginStatusText.setText("已登录");
			} else {
				loginStatusText.setText("未登录");
			}
		} else {
			loginStatusText.setText("未连接");
		}

		WifiInfo connectionInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		if (null != connectionInfo) {
			String currentSSID = connectionInfo.getSSID();
			if (null != currentSSID) {
				// Quotes and spaces are removed from the SSID before it is displayed.
				currentSSID = currentSSID.replaceAll("\"", "").replaceAll(" ", "");
				ssidText.setText(currentSSID);
			}
		}
		loggedInCountText.setText(AppContext.getInstance().connectedCount
				+ "个已连接");
		// The listener is registered on every resume, while onPause only stops monitoring.
		NetworkMonitor.registerListener(wifiListener);
		NetworkMonitor.getInstance().startMonitoring();
	}

	/**
	 * Runs Activity's default back handling, bypassing the session check in onBackPressed.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 网络状态监听器
	 */
	private WifiListener wifiListener = new WifiListenerImpl(this);

}

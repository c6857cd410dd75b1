package com.evletra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.config.AppConfig;
import com.evletra.common.DetectTask;
import com.evletra.common.CommonUtil;
import com.evletra.common.EncryptionType;
import com.evletra.common.PendingTask;
import com.evletra.bandwidth.BannerAdapter;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.l.EventLogger;
import com.evletra.scan.DeviceInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyRouterActivity extends Activity {
	AppContext routerManager = null;
	Activity activity = null;
	private RelativeLayout routerInfoLayout = null;// 路由器信息设置入口
	private RelativeLayout routerVersionLayout = null;// 路由器升级入口
	private RelativeLayout wifiPasswordLayout = null;// 路由器WIFI密码入口
	RelativeLayout resetLayout = null;// 路由器恢复出厂设置入口
	RelativeLayout upgradeLayout = null;
	String savedSsid = null;// 路由器SSID
	Dialog progressDialog = null;
	TextView loginModeText = null;// WiFi密码文本框
	TextView notLoggedInText = null;
	RelativeLayout loggedInLayout = null;
	private RelativeLayout switchLayout = null;// 手动切换WiFi入口
	private Button loginButton = null;// 登陆按钮
	SharedPreferences sharedPrefs;

	String routerSsid = null;
	String password = null;
	String username = null;
	String deviceModel = null;
	String deviceVersion = null;
	String loginMode = null;
	String adminPassword = null;
	String wifiKey = null;
	String bssid = null;
	Dialog routerDialog = null;
	Dialog rebootDialog = null;// 路由器重启对话框
	Dialog resetDialog = null;// 恢复出厂设置对话框
	RatingBar signalBar = null;// 信号强度显示条
	ImageView signalIcon = null;// 信号强度图标
	ImageView lockIcon = null;// 锁状图标
	RatingBar speedBar = null;// 网络连接速度显示条
	ImageView routerIcon = null;// 路由器名称右边路由器icon
	DetectTask commonUtil = null;
	TextView routerNameText = null;// 路由器名称
	Dialog switchDialog = null;// 手动刷新wifi信息对话框
	PendingTask pendingTask = null;
	EncryptionType encryptionType = EncryptionType.WIFICIPHER_INVALID;// 加密
	RelativeLayout bannerLayout = null;
	TextView bannerText = null;
	LoadingDialog waitDialog;


	BannerAdapter bannerAdapter = null;

	/**
	 * 检查WiFi连接，并确认当前WiFi与登录时的路由器一致
	 */
	static boolean checkWifiState(MyRouterActivity activity) {
		boolean result = false;
		WifiManager wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		WifiManager connectManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = connectManager.getConnectionInfo();
		int ipAddress = connectionInfo == null ? 0 : connectionInfo
				.getIpAddress();
		boolean bssidReady;
		// Wi-Fi must be enabled, and also either hold an IP address or reach the host.
		if (!((connectManager.isWifiEnabled() && ipAddress != 0) || (connectManager
				.isWifiEnabled() && CommonUtil.isHostReachable("www.baidu.com")))) {
			CommonUtil.showMessage("请检查网络连接");
			bssidReady = false;
		} else if (wifiManager != null) {
			String currentBssid = wifiManager.getConnectionInfo().getBSSID();
			if (currentBssid != null) {
				// Upper-cased with Locale.US so the device locale cannot change the letters. The
				// case-sensitive equals below needs the saved BSSID in the same upper-case form.
				activity.bssid = currentBssid.toUpperCase(Locale.US);
			}
			bssidReady = true;
		} else {
			bssidReady = false;
		}
		if (!bssidReady) {
			CommonUtil.showMessage("请检查网络连接！");
		} else {
			if (activity.routerManager.getRouterBssid() != null
					&& activity.bssid != null) {
				if (!activity.routerManager.getRouterBssid().equals(
						activity.bssid)) {
					CommonUtil.showMessage("您切换了WiFi，请登录！");
					activity.routerManager.setLoggedIn(false);
					activity.notLoggedInText.setVisibility(View.VISIBLE);
					activity.loggedInLayout.setVisibility(View.GONE);
					return result;
				}
			} else {
				CommonUtil
						.showMessage("获取您WiFi信息失败，请您检查是否禁止APP获取WiFi信息权限");
			}
			result = true;
		}
		return result;
	}

	/**
	 * 判断密码强度
	 * 
	 * @param key
	 *            需要判断密码
	 * @return 数值越小强度越高
	 */
	public static int checkPasswordStrength(String key) {
		boolean isLetter = false;
		int strength = 2;
		if (key != null) {
			if (key.length() >= 6) {
				// replaceAll strips every CJK character, ASCII letter, digit, '-', '_' and
				// whitespace. Whatever is left counts as a symbol.
				Pattern p = Pattern
						.compile("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*");
				Matcher m = p.matcher(key);
				int span = m.replaceAll("").length();
				isLetter = span == 0 ? false : true;
				if (isLetter) {
					System.out.println("ischar");
					strength = 1;
				} else {
					strength = 0;
				}
				int i = 0;
				for (; i < key.length(); i++) {
					if (Character.isDigit(key.charAt(i))) {
						strength++;
						break;
					}
				}
				for (i = 0; i < key.length(); i++) {
					if (Character.isLetter(key.charAt(i))) {
						strength++;
						break;
					}
				}
				// Returns 3 minus the count of classes present: symbol, digit and letter
				// (Character.isLetter includes CJK). Examples: "abc!23" gives 0, "abc123" gives 1,
				// "abcdef" gives 2, and "------" gives 3. Null or fewer than 6 characters gives 2.
				return (3 - strength);
			}
		} else {
			strength = 2;
		}

		return strength;
	}

	static void createWaitDialog(MyRouterActivity activity, String message) {
		activity.waitDialog = DialogFactory.createLoadingDialog(activity, message);
		activity.waitDialog.setCanceledOnTouchOutside(false);
		activity.waitDialog.setCancelable(true);
	}

	static void setWaitDialogVisible(MyRouterActivity activity, boolean isVisible) {
		// Nothing happens before onCreate sets the activity field, or while the activity is
		// finishing, so a dialog is never shown for a window that is closing.
		if (activity.activity != null && !activity.activity.isFinishing()) {
			if (null != activity.waitDialog && isVisible) {
				activity.waitDialog.show();
			} else if (null != activity.waitDialog
					&& activity.waitDialog.isShowing()) {
				activity.waitDialog.dismiss();
			}
		}
	}
	
	public static boolean isTplinkRouter() {
		if (!"TPLINK".equals(AppConfig.getRouterBrand()))
			return false;
		if (TextUtils.isEmpty(AppConfig.getRouterVersion()))
			return false;
		return !AppConfig.getRouterVersion().matches(
				"[0-9]\\.[0-9]\\.[0-9][0-9]\\.[0-9]+v[0-9]+.+");
	}

	/**
	 * 验证IP地址合法性
	 */
	public static boolean isValidIp(String passIp) {
		boolean isIp = false;
		if (passIp.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			String[] ips = passIp.split("\\.");
			if ((Integer.parseInt(ips[0]) <= 255)
					&& (Integer.parseInt(ips[1]) <= 255)
					&& (Integer.parseInt(ips[2]) <= 255)
					&& (Integer.parseInt(ips[3]) <= 255)) {
				isIp = true;
			}
		}
		return isIp;
	}
	
	/** 返回*/
	public void btn_goback(View v) {
		super.onBackPressed();
	}

	/**
	 * activity创建时执行
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityMyRouter);
		setRequestedOrientation(1);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		routerManager = AppContext.getInstance();
		// The activity field must be set before setWaitDialogVisible can ever show or hide a
		// dialog.
		activity = this;
		EventLogger logger = new EventLogger();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_type:", AppConfig.getRouterModel());
		params.put("device_version:", AppConfig.getRouterVersion());
		params.put("router_loginmode:", AppConfig.getLoginMode());
		logger.log(9, params);
		bannerLayout = (RelativeLayout) findViewById(ViewIds.bannerLayout);
		bannerText = (TextView) findViewById(ViewIds.bannerText);
		if (AppContext.getInstance().isLoggedIn()
				&& AppConfig.hasBannerFeature(5)) {
			bannerLayout.setVisibility(View.VISIBLE);
			if (null == bannerAdapter)
				bannerAdapter = new BannerAdapter(
						AppConfig.getBannerUrl(5));
			// statusCallback is a field initializer, so it is already assigned when onCreate runs.
			bannerAdapter.bind(this.statusCallback);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
		routerInfoLayout = (RelativeLayout) this
				.findViewById(ViewIds.routerInfoLayout);
		routerVersionLayout = (RelativeLayout) this
				.findViewById(ViewIds.routerVersionLayout);
		wifiPasswordLayout = (RelativeLayout) this
				.findViewById(ViewIds.wifiPasswordLayout);
		resetLayout = (RelativeLayout) this.findViewById(ViewIds.resetLayout);
		upgradeLayout = (RelativeLayout) this
				.findViewById(ViewIds.upgradeLayout);
		switchLayout = (RelativeLayout) this.findViewById(ViewIds.switchLayout);
		notLoggedInText = (TextView) this.findViewById(ViewIds.notLoggedInText);
		loggedInLayout = (RelativeLayout) this
				.findViewById(ViewIds.loggedInLayout);
		loginModeText = (TextView) this.findViewById(ViewIds.loginModeText);
		if (DeviceInfo.isNetworkReady()) {
			if (AppContext.getInstance().isLoggedIn()) {
				if (null != AppContext.getInstance().getWifiKey()
						&& !AppContext.getInstance().getWifiKey().equals("")) {
					loginModeText.setText(AppContext.getInstance().getWifiKey());
				} else {
					loginModeText.setText("WiFi未加密");
				}
			} else {
				loginModeText.setText("请先登录路由器");
				notLoggedInText.setVisibility(View.VISIBLE);
				loggedInLayout.setVisibility(View.GONE);
			}
			if (AppContext.getInstance().isRestrictedRouter()) {
				resetLayout.setVisibility(View.GONE);
				upgradeLayout.setVisibility(View.VISIBLE);
			}
			if (null != AppConfig.getRouterModel()) {
				// These four models, compared ignoring case, hide both the reset and upgrade
				// entries.
				if (!AppConfig.getRouterModel().equalsIgnoreCase("NW604")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"NW614")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"HIWIFI")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"NW705P")) {
					// The upgrade entry needs a known version plus either the TP-LINK check or
					// feature 1219.
					if (null != AppConfig.getRouterVersion()
							&& (isTplinkRouter() || AppConfig.hasFeature(1219))) {
						resetLayout.setVisibility(View.VISIBLE);
						upgradeLayout.setVisibility(View.VISIBLE);
					} else {
						resetLayout.setVisibility(View.VISIBLE);
						upgradeLayout.setVisibility(View.GONE);
					}
				} else {
					resetLayout.setVisibility(View.GONE);
					upgradeLayout.setVisibility(View.GONE);
				}
			} else {
				// With an unknown model, reset stays available and upgrade is hidden.
				resetLayout.setVisibility(View.VISIBLE);
				upgradeLayout.setVisibility(View.GONE);
			}
		} else {
			CommonUtil.showMessage(CommonUtil.MSG_NOT_CONNECTED);
		}
		// 1 is the plain text input class, so the Wi-Fi key is shown unmasked.
		loginModeText.setInputType(1);
		routerNameText = (TextView) this.findViewById(ViewIds.routerNameText);
		routerSsid = DeviceInfo.getCurrentSsid();
		if (null != routerSsid) {
			routerNameText.setText(routerSsid.replaceAll("\"", ""));
		}
		loginButton = (Button) this.findViewById(ViewIds.loginButton);
		loginButton.setOnClickListener(new LoginClickListener(this));
		switchLayout.setOnClickListener(new SwitchWifiClickListener(this));
		// Re-applied after the branches above, so a logged-in user always sees the logged-in
		// layout.
		if (AppContext.getInstance().isLoggedIn()) {
			notLoggedInText.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
		}
		routerInfoLayout.setOnClickListener(new RouterInfoClickListener(this));
		routerVersionLayout.setOnClickListener(new RouterVersionClickListener(this));
		upgradeLayout.setOnClickListener(new UpgradeClickListener(this));
		wifiPasswordLayout.setOnClickListener(new WifiPasswordClickListener(this));
		RelativeLayout rebootLayout = (RelativeLayout) findViewById(ViewIds.rebootLayout);
		rebootLayout.setOnClickListener(new RebootClickListener(this));
		resetLayout.setOnClickListener(new ResetClickListener(this));
	}

	/**
	 * activity销毁时执行
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("----DEV-----myRouterActivity.java-onDestroy");
		// Cancelled here so the dialog does not outlive the destroyed activity window.
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog = null;
		}
	}

	/**
	 * activity恢复时执行
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (DeviceInfo.isNetworkReady()) {
			String ssid = DeviceInfo.getCurrentSsid();
			if (null != ssid) {
				routerNameText.setText(ssid.replaceAll("\"", ""));
				routerSsid = ssid.replaceAll("\"", "");
			}
		} else {
			routerNameText.setText("");
			loginModeText.setText("");
			notLoggedInText.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
			// Losing the network also clears the global logged-in flag, not just this screen.
			AppContext.getInstance().setLoggedIn(false);
		}
		if (AppContext.getInstance().isLoggedIn()) {
			if (null != AppContext.getInstance().getWifiKey()
					&& !AppContext.getInstance().getWifiKey().equals("")) {
				loginModeText.setText(AppContext.getInstance().getWifiKey());
			} else {
				loginModeText.setText("WiFi未加密");
			}
		} else {
			loginModeText.setText("请先登录路由器");
			notLoggedInText.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
		}
		if (AppContext.getInstance().isRestrictedRouter()) {
			resetLayout.setVisibility(View.GONE);
			upgradeLayout.setVisibility(View.VISIBLE);
		} else {
			if (null != AppConfig.getRouterModel()) {
				if (!AppConfig.getRouterModel().equalsIgnoreCase("NW604")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"NW614")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"HIWIFI")
						&& !AppConfig.getRouterModel().equalsIgnoreCase(
								"NW705P")) {
					if (null != AppConfig.getRouterVersion()
							&& (isTplinkRouter() || AppConfig.hasFeature(1219))) {
						resetLayout.setVisibility(View.VISIBLE);
						upgradeLayout.setVisibility(View.VISIBLE);
						return;
					} else {
						resetLayout.setVisibility(View.VISIBLE);
						upgradeLayout.setVisibility(View.GONE);
						return;
					}
				} else {
					resetLayout.setVisibility(View.GONE);
					upgradeLayout.setVisibility(View.GONE);
					return;
				}
			} else {
				resetLayout.setVisibility(View.VISIBLE);
				upgradeLayout.setVisibility(View.GONE);
			}
		}
		// Reached only for restricted routers or an unknown model, because the other branches
		// above return first.
		if (AppContext.getInstance().isLoggedIn()
				&& AppConfig.hasBannerFeature(5)) {
			bannerLayout.setVisibility(View.VISIBLE);
			if (null == bannerAdapter)
				bannerAdapter = new BannerAdapter(
						AppConfig.getBannerUrl(5));
			bannerAdapter.bind(this.statusCallback);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	// 路由器信息相关 ---------------开始--------------------------------

	NetworkCallback statusCallback = new RouterStatusCallback(this);

	Handler routerHandler = new RouterHandler(this);

	ResponseCallback wifiListener = new RouterStatusListener(this);

	TextWatcher ssidWatcher = new SsidWatcherImpl(this);

	TextWatcher passwordWatcher = new PasswordWatcherImpl(this);

	TextWatcher ipWatcher = new IpWatcherImpl(this);

	TextWatcher dnsWatcher = new DnsWatcherImpl(this);
	
	TextWatcher usernameWatcher = new UsernameWatcherImpl(this);
	
	TextWatcher confirmWatcher = new ConfirmWatcherImpl(this);

}

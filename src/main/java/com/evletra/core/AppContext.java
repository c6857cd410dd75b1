/*
 * Single shared holder for the app's run state: the application Context, router login and
 * detection flags, saved admin credentials, current network addresses, and public flags that pages
 * set and read. Credentials are read lazily from the SharedPreferences named by
 * DeviceInfo.getPreferencesName and then cached in fields. setLoginSaved writes the cached values
 * back. Router capability checks are passed on to AppConfig flags. setContext must be called
 * before anything that needs preferences, the gateway fallback or the database.
 */
package com.evletra.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletra.common.DeviceDatabase;
import com.evletra.config.AppConfig;
import com.evletra.scan.DeviceInfo;

/**
 * 路由助手的运行状态：应用Context、路由器登录状态、当前网络信息和页面间共享的标志
 */
public final class AppContext {

	/** 本次运行已检查过assets中的升级文件 */
	public static boolean assetsChecked = false;

	private static final AppContext instance = new AppContext();

	public boolean scanning = false;
	public boolean groupExpanding = false;
	/**
	 * -1 means no group is expanded; resetState sets it back to -1.
	 */
	public int expandedGroup = -1;
	public boolean bandwidthPolling = false;
	public boolean networkPageShown = false;
	public boolean skipRouterPage = false;
	public boolean fromInitialSetting = false;
	/** 已接入路由器的设备数 */
	public int connectedCount = 0;

	private Context context;
	private boolean loggedIn = false;
	/**
	 * Starts true. While it is false, getUserName returns null, so RequestSender sends no
	 * Authorization header.
	 */
	private boolean autoLogin = true;
	private boolean routerDetected = false;
	private boolean remoteMode = false;
	private String userName;
	private String password;
	private String localIp;
	private String localMac;
	private String ssid;
	private String bssid;
	private String gatewayIp;
	private String wifiKey;
	private DeviceDatabase deviceDatabase;

	public static AppContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * hasActiveSession, isLoggedIn and isRouterLoggedIn all read the same field, and both setters
	 * below write it.
	 */
	public boolean hasActiveSession() {
		return loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isRouterLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setRouterLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/** 关闭自动登录后，请求不再带上保存的账号，直到重新登录 */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isRouterDetected() {
		return routerDetected;
	}

	public void setRouterDetected(boolean routerDetected) {
		this.routerDetected = routerDetected;
	}

	public boolean isRemoteMode() {
		return remoteMode;
	}

	/**
	 * These read the current router info on each call, so their answers change when
	 * AppConfig.setRouterInfo replaces it.
	 */
	public boolean isOwnDevice() {
		return AppConfig.getFlag("own");
	}

	public boolean isRestrictedRouter() {
		return AppConfig.getFlag("restricted");
	}

	public boolean isUpgradeEnabled() {
		return AppConfig.getFlag("upgrade");
	}

	/**
	 * Only clears bandwidthPolling; nothing else is stopped here.
	 */
	public void stopPolling() {
		bandwidthPolling = false;
	}

	/** 退出时清除本次会话的状态 */
	public void resetState() {
		// Credentials, network addresses, autoLogin, the context and the database are kept, so a
		// later login can use them again.
		loggedIn = false;
		routerDetected = false;
		scanning = false;
		groupExpanding = false;
		expandedGroup = -1;
		networkPageShown = false;
		connectedCount = 0;
	}

	public String getUserName() {
		// Checked before the cached value, so turning autoLogin off hides even a name set with
		// setUserName.
		if (!autoLogin) {
			return null;
		}
		// Loaded from preferences only while the field is null. Once the value is loaded or set,
		// later changes in preferences are not read again. Without a context it stays null.
		if (userName == null && context != null) {
			userName = loginPreferences().getString("username", null);
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		// Loaded lazily from the "password" key in the same way as the user name.
		if (password == null && context != null) {
			password = loginPreferences().getString("password", null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 保存（或清除）路由器管理员账号，下次启动时用于登录 */
	public void setLoginSaved(boolean saved) {
		if (context != null) {
			SharedPreferences.Editor editor = loginPreferences().edit();
			if (saved) {
				// Saves whatever the cached fields hold. SharedPreferences treats putString with a
				// null value as removing that key.
				editor.putString("username", userName).putString("password", password);
			} else {
				editor.remove("username").remove("password");
			}
			// commit writes on the calling thread and returns only after the values are stored.
			editor.commit();
		}
	}

	private SharedPreferences loginPreferences() {
		return context.getSharedPreferences(DeviceInfo.getPreferencesName(), 0);
	}

	public String getWifiKey() {
		return wifiKey;
	}

	public void setWifiKey(String wifiKey) {
		this.wifiKey = wifiKey;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getLocalMac() {
		return localMac;
	}

	public void setLocalMac(String localMac) {
		this.localMac = localMac;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/** 登录时（或最近一次扫描时）路由器的BSSID */
	public String getRouterBssid() {
		// getRouterBssid, getLastRouterBssid and getRouterMac all return the single bssid field
		// that setBssid writes.
		return bssid;
	}

	public String getLastRouterBssid() {
		return bssid;
	}

	/** 设备记录中绑定的路由器MAC即BSSID */
	public String getRouterMac() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getGatewayIp() {
		// A gateway IP that was set always wins. Otherwise DeviceInfo.getGatewayAddress is asked
		// on every call, so the fallback follows the current network.
		return gatewayIp != null ? gatewayIp : DeviceInfo.getGatewayAddress();
	}

	public String getGatewayAddress() {
		return getGatewayIp();
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public synchronized DeviceDatabase getDeviceDatabase() {
		// Created once, on first use, with the current context and reused after that. The method
		// is synchronized so two threads cannot create two instances.
		if (deviceDatabase == null) {
			deviceDatabase = new DeviceDatabase(context);
		}
		return deviceDatabase;
	}
}

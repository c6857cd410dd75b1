/*
 * Stores the router information JSON and answers questions from it. Strings such as brand, model
 * and version come from optString, flags from getFlag, feature checks from the features array, and
 * config values from the config object keyed by the number as a string. Several methods are
 * aliases that read the same key. Static flags for the guide and initial-setting flow are also
 * kept here and set directly by other code. setRouterInfo replaces the whole object, and nothing
 * is synchronized.
 */
package com.evletra.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路由器配置：DetectTask登录成功后保存路由器返回的信息（品牌、型号、版本、功能列表、配置项）
 */
public final class AppConfig {

	/** 向导模式（首次设置后检测上网） */
	public static boolean inGuideMode = false;
	/** 正在进行首次设置 */
	public static boolean isInitialSetting = false;
	/** 已进入运营商账号设置 */
	public static boolean initialSettingEntered = false;

	private static JSONObject routerInfo = new JSONObject();
	private static boolean intelligentMatching = false;

	private AppConfig() {
	}

	public static void setRouterInfo(JSONObject info) {
		// A null argument becomes an empty object, so every getter below returns its default (null
		// or false) instead of throwing.
		routerInfo = info == null ? new JSONObject() : info;
	}

	public static String getRouterBrand() {
		// The null fallback means an absent key returns null, so callers must check for null
		// before using the string.
		return routerInfo.optString("brand", null);
	}

	public static String getRouterVendor() {
		return getRouterBrand();
	}

	/** 支持列表(raw/supported_routers)中使用的路由器名称 */
	public static String getRouterName() {
		return getRouterBrand();
	}

	public static String getRouterModel() {
		return routerInfo.optString("model", null);
	}

	public static String getRouterVersion() {
		return routerInfo.optString("version", null);
	}

	public static String getFirmwareVersion() {
		return getRouterVersion();
	}

	public static String getLoginMode() {
		return routerInfo.optString("loginMode", null);
	}

	public static String getRouterType() {
		return routerInfo.optString("type", null);
	}

	public static String getDevType() {
		return routerInfo.optString("devType", null);
	}

	public static String getRouteType() {
		return routerInfo.optString("routeType", null);
	}

	public static String getUploadRate() {
		return routerInfo.optString("uploadRate", null);
	}

	public static String getDownloadRate() {
		return routerInfo.optString("downloadRate", null);
	}

	/** 路由器信息中的开关（own、restricted、upgrade、initialized） */
	public static boolean getFlag(String name) {
		// Missing names read as false: getFlag("own") stays false until the router info contains
		// "own": true.
		return routerInfo.optBoolean(name, false);
	}

	/** 路由器支持的功能或命令 */
	public static boolean isSupported(int id) {
		// If features is missing or is not an array, it is null and the loop ends at once with
		// false. Entries are read with optInt, so an entry that cannot be read as a number counts
		// as 0.
		JSONArray features = routerInfo.optJSONArray("features");
		for (int i = 0; features != null && i < features.length(); i++) {
			if (features.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasFeature(int id) {
		return isSupported(id);
	}

	public static boolean hasBannerFeature(int id) {
		return isSupported(id);
	}

	public static boolean hasCommand(int code) {
		return isSupported(code);
	}

	/** 配置项，如6为WAN口连接方式，5为实时速率命令 */
	public static String getConfigValue(int id) {
		// The id becomes a string key: for id 6 the lookup is config["6"]. A missing config object
		// or a missing key gives null.
		JSONObject config = routerInfo.optJSONObject("config");
		return config == null ? null : config.optString(String.valueOf(id), null);
	}

	public static String getCommand(int id) {
		return getConfigValue(id);
	}

	public static String getBannerUrl(int id) {
		return getConfigValue(id);
	}

	/** 智能匹配模版的结果 */
	public static void setIntelligentMatching(boolean matching) {
		intelligentMatching = matching;
	}
}

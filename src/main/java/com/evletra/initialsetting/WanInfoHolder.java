/*
 * Process-wide singleton that holds one wanInfo string, empty until other code assigns it.
 */
package com.evletra.initialsetting;

/**
 * 首次设置时路由器返回的WAN口信息（网络信息1020中的wanInfo，第3个字符为连接方式）
 */
final class WanInfoHolder {

	private static final WanInfoHolder instance = new WanInfoHolder();

	String wanInfo = "";

	static WanInfoHolder getInstance() {
		return instance;
	}
}

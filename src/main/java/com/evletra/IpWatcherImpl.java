/*
 * Strips everything but digits and dots, so "10.0.x1" becomes "10.0.1".
 */
package com.evletra;

/**
 * 我的路由：IP地址只能输入数字和点
 */
final class IpWatcherImpl extends InputWatcher {

	IpWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		return text.replaceAll("[^0-9.]", "");
	}
}

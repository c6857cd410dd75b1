/*
 * Keeps only digits and dots in a DNS field, so "12.3a" becomes "12.3".
 */
package com.evletra;

/**
 * 我的路由：DNS地址只能输入数字和点
 */
final class DnsWatcherImpl extends InputWatcher {

	DnsWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		return text.replaceAll("[^0-9.]", "");
	}
}

/*
 * Truncates text to its first 32 characters: 40 characters become 32, and shorter text is returned
 * unchanged.
 */
package com.evletra;

/**
 * 我的路由：WiFi名称最多32个字符
 */
final class SsidWatcherImpl extends InputWatcher {

	SsidWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		return text.length() > 32 ? text.substring(0, 32) : text;
	}
}

/*
 * Removes every character outside 0x21 to 0x7e, which also drops spaces, then cuts the text to 63
 * characters; 70 kept characters become 63.
 */
package com.evletra;

/**
 * 我的路由：密码只能是可见的ASCII字符，最多63位
 */
final class PasswordWatcherImpl extends InputWatcher {

	PasswordWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		String key = text.replaceAll("[^\\x21-\\x7e]", "");
		return key.length() > 63 ? key.substring(0, 63) : key;
	}
}

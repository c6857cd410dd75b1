/*
 * Filters a confirm field by the password rule: it removes spaces and every non-printing or
 * non-ASCII character, then cuts the text to 63 characters.
 */
package com.evletra;

/**
 * 我的路由：确认密码与密码规则相同
 */
final class ConfirmWatcherImpl extends InputWatcher {

	ConfirmWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		String key = text.replaceAll("[^\\x21-\\x7e]", "");
		return key.length() > 63 ? key.substring(0, 63) : key;
	}
}

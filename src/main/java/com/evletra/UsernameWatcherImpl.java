/*
 * Removes every whitespace character, as matched by the regex \s, from the entered text.
 */
package com.evletra;

/**
 * 我的路由：用户名不能含空白字符
 */
final class UsernameWatcherImpl extends InputWatcher {

	UsernameWatcherImpl(MyRouterActivity activity) {
		super(activity);
	}

	@Override
	String clean(String text) {
		return text.replaceAll("\\s", "");
	}
}

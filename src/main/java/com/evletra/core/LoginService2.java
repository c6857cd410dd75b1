/*
 * Thin entry point that passes a command code and its parameters to the shared RequestSender. All
 * four methods send in the same way and differ only in name and in whether a callback is passed.
 * LOGIN_FAIL_1 and LOGIN_FAIL_2 are HTTP status codes that callers compare with the state code
 * their callback receives.
 */
package com.evletra.core;

import android.content.Context;

/**
 * 路由器请求入口：把命令码和参数交给RequestSender发往路由器
 */
public final class LoginService2 {

	/** 用户名或密码错误 */
	public static final int LOGIN_FAIL_1 = 401;
	/** 路由器拒绝（运营商信息错误等） */
	public static final int LOGIN_FAIL_2 = 403;

	private static final LoginService2 instance = new LoginService2();

	public static LoginService2 getInstance() {
		return instance;
	}

	/** 只发送，不关心结果 */
	public void sendRequest(Context context, int code, Object params) {
		// With a null callback the response is still read, then dropped.
		RequestSender.getInstance().send(context, code, params, null);
	}

	public void sendRequest(Context context, int code, Object params, NetworkCallback callback) {
		RequestSender.getInstance().send(context, code, params, callback);
	}

	/** 远程模式下的命令 */
	public void sendCommand(Context context, int code, Object params, NetworkCallback callback) {
		RequestSender.getInstance().send(context, code, params, callback);
	}

	public void request(Context context, int code, Object params, NetworkCallback callback) {
		RequestSender.getInstance().send(context, code, params, callback);
	}
}

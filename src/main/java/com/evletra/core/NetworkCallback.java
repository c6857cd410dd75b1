/*
 * RequestSender calls this on the main thread, once per request that has a callback.
 */
package com.evletra.core;

/**
 * 路由器请求的回调：stateCode为路由器返回的HTTP状态码（或ResponseCallback中的错误码），
 * obj为路由器返回的内容（JSON对象/数组，无内容时为null）
 */
public interface NetworkCallback {

	void handleResponse(int stateCode, Object obj);
}

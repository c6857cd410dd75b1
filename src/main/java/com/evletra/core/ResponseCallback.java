package com.evletra.core;

/**
 * 带状态码常量的请求回调
 */
public interface ResponseCallback extends NetworkCallback {

	/** 请求成功 */
	int SUCCESS = 200;
	/** 路由器处理失败 */
	int ERROR_SERVER_FAIL = 500;
	/** 网络不通，路由器无响应 */
	int ERROR_NET_ERROR = -1;
}

/*
 * Requests the router's current WAN settings (1120), sending the stored Mode and passing the reply
 * to the callback.
 */
package com.evletra.network;

import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;

import java.util.HashMap;

/**
 * 读取路由器当前WAN口设置（命令1120），Mode为要显示的连接方式
 */
public class NetworkInfoFetcher {

	private final String mode;

	public NetworkInfoFetcher(String mode) {
		this.mode = mode;
	}

	public void fetch(NetworkCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Mode", mode);
		LoginService2.getInstance().request(null, 1120, params, callback);
	}
}

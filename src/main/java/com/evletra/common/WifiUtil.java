/*
 * Holds one static flag that is set when the network changes and read before the next router
 * check. It starts false and changes only through setNetworkFlag.
 */
package com.evletra.common;

/**
 * 网络变化标志：为true时下次检测路由器前先清除已保存的路由器信息
 */
public final class WifiUtil {

	private static boolean networkFlag = false;

	private WifiUtil() {
	}

	public static void setNetworkFlag(boolean flag) {
		networkFlag = flag;
	}

	public static boolean isNetworkFlag() {
		return networkFlag;
	}
}

/*
 * Callback a page implements so that NetworkMonitor can tell it whether WiFi is now connected.
 */
package com.evletra.common;

/**
 * WiFi连接状态变化的监听
 */
public interface WifiListener {

	void onWifiStateChanged(boolean connected);
}

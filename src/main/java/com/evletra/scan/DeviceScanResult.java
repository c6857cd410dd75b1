/*
 * Fields for one device found by the LAN scan; some may stay null.
 */
package com.evletra.scan;

/**
 * 局域网扫描发现的一台设备
 */
public class DeviceScanResult {
	public String ip;
	public String mac;
	public String manufacturer;
	public String osName;
	public String hostName;
	public String extraInfo;
}

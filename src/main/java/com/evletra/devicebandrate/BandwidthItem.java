/*
 * Plain holder with public string fields; rates stay as the text read from the router or from the
 * inputs.
 */
package com.evletra.devicebandrate;

/**
 * 一台设备的带宽设置（KB/s），bandwidth为分配给它的最大带宽
 */
public class BandwidthItem {
	public String mac;
	public String name;
	public String rateMin;
	public String rateMax;
	public String bandwidth;
}

/*
 * Keeps one shared map from device MAC to its bandwidth setting, so rows built later can show the
 * value already known for that device. The map is returned directly, and callers put and get
 * entries by MAC.
 */
package com.evletra.common;

import com.evletra.devicebandrate.BandwidthItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间共享的数据：各设备(MAC)已设置的带宽
 */
public final class GlobalData {

	private static final GlobalData instance = new GlobalData();

	private final Map<String, BandwidthItem> bandwidthMap = new HashMap<String, BandwidthItem>();

	public static GlobalData getInstance() {
		return instance;
	}

	public Map<String, BandwidthItem> getBandwidthMap() {
		return bandwidthMap;
	}
}

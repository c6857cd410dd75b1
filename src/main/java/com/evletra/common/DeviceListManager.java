/*
 * Holds one shared instance with three lists of RouterConfig records: devices currently seen under
 * the router, records loaded from the database that wait to be added, and prohibited devices.
 * Callers reach it through getInstance and change the lists through the add and clear methods or
 * through the lists returned directly. None of the methods synchronize.
 */
package com.evletra.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前路由器下的设备列表、从数据库读出的设备缓存和黑名单
 */
public final class DeviceListManager {

	private static final DeviceListManager instance = new DeviceListManager();

	/** 路由器返回的黑名单MAC地址 */
	public ArrayList prohibitedMacs = null;
	/** 黑名单已与路由器同步 */
	public boolean prohibitedSynced = true;

	private final List devices = new ArrayList();
	private final List cachedDevices = new ArrayList();
	private final List prohibitedDevices = new ArrayList();

	public static DeviceListManager getInstance() {
		return instance;
	}

	public List getDevices() {
		return devices;
	}

	public List getCachedDevices() {
		return cachedDevices;
	}

	public RouterConfig[] getProhibitedDevices() {
		// Builds a new array on each call, so every caller gets a snapshot of the list at that
		// moment, and changing the array leaves the list as it was.
		return (RouterConfig[]) prohibitedDevices.toArray(new RouterConfig[prohibitedDevices.size()]);
	}

	public void addDevice(RouterConfig device) {
		devices.add(device);
	}

	/** 数据库中保存的设备先放入缓存，扫描开始时再加入列表 */
	public void addStoredDevice(RouterConfig device) {
		cachedDevices.add(device);
	}

	public void addProhibitedDevice(RouterConfig device) {
		prohibitedDevices.add(device);
	}

	public void clearDevices() {
		// The cached list is cleared as well, so stored records have to be added again with
		// addStoredDevice before the next scan.
		devices.clear();
		cachedDevices.clear();
	}

	public void clearProhibitedDevices() {
		prohibitedDevices.clear();
	}

	/** 按MAC地址查找设备，没有时为-1 */
	public int indexOfDevice(RouterConfig device) {
		for (int i = 0; i < devices.size(); i++) {
			// Devices match on MAC alone, so two records with the same MAC and different IPs count
			// as one device.
			if (((RouterConfig) devices.get(i)).getMac().equals(device.getMac())) {
				return i;
			}
		}
		return -1;
	}
}

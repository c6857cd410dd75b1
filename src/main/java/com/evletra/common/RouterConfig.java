/*
 * Record for one device under the router, identified by its MAC, which is fixed when the record is
 * built. The IP and all descriptive fields can be changed later. getIp and getIpAddress are
 * aliases for one field, and so are getMac and getMacAddress.
 */
package com.evletra.common;

/**
 * 路由器下的一台设备的记录
 */
public class RouterConfig {
	private String ip;
	/**
	 * Final because DeviceListManager.indexOfDevice identifies records by MAC, so the key of a
	 * listed record never changes.
	 */
	private final String mac;
	private String name;
	private String manufacturer;
	private String findTime;
	private String prohibitedTime;
	private String icon;
	private String credit;
	private String state;
	private String routerMac;
	private String extraInfo;

	/**
	 * Only the IP and MAC are set here; every other field stays null until its setter is called.
	 */
	public RouterConfig(String ip, String mac) {
		this.ip = ip;
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public String getIpAddress() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public String getMacAddress() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getFindTime() {
		return findTime;
	}

	public void setFindTime(String findTime) {
		this.findTime = findTime;
	}

	public String getProhibitedTime() {
		return prohibitedTime;
	}

	public void setProhibitedTime(String prohibitedTime) {
		this.prohibitedTime = prohibitedTime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRouterMac() {
		return routerMac;
	}

	public void setRouterMac(String routerMac) {
		this.routerMac = routerMac;
	}

	/** 附加信息，如实时速率 */
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}

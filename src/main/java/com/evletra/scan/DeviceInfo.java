/*
 * Answers WiFi and network questions from WifiManager and settings in the "router_helper"
 * preferences, and scans the local subnet. A scan runs on its own thread in three stages: it
 * probes every host address with a 32-thread pool, reads the ARP table, then reports each entry
 * with a host name. scanThread is the only shared state. A scan reports only while it is still the
 * current one, so stopScan or a newer startScan silences an older scan.
 */
package com.evletra.scan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 当前WiFi网络信息和局域网设备扫描。路由器地址默认为网关，可由设置"router_address"指定；
 * 检测上网访问的网站可由设置"site_address"指定，ARP表的路径可由设置"arp_table"指定。
 */
public final class DeviceInfo {

	/** 请求在本次扫描结束后重新扫描 */
	public static boolean rescanRequested = false;

	private static final DeviceInfo instance = new DeviceInfo();

	private volatile Thread scanThread = null;

	public static DeviceInfo getInstance() {
		return instance;
	}

	public static String getPreferencesName() {
		return "router_helper";
	}

	private static WifiManager getWifiManager() {
		Context context = AppContext.getInstance().getContext();
		// Uses the application context for the system service, and gives null before a context
		// exists.
		return context == null ? null
				: (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static WifiInfo getConnectionInfo() {
		WifiManager wifiManager = getWifiManager();
		return wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	/** 当前连接的SSID（带引号） */
	public static String getCurrentSsid() {
		WifiInfo info = getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	public static String getSsid() {
		String ssid = getCurrentSsid();
		// Removes all quote characters, so a quoted SSID returns without quotes.
		return ssid == null ? null : ssid.replaceAll("\"", "");
	}

	/** 当前连接热点的BSSID（大写） */
	public static String getBssid() {
		WifiInfo info = getConnectionInfo();
		// Upper-cased so BSSIDs compare equal regardless of how the platform formats them.
		return info == null || info.getBSSID() == null ? null : info.getBSSID().toUpperCase();
	}

	public static String getLocalIp() {
		WifiInfo info = getConnectionInfo();
		return info == null ? null : CommonUtil.intToIp(info.getIpAddress());
	}

	public static String getLocalMac() {
		return AppContext.getInstance().getLocalMac();
	}

	public static String getGatewayAddress() {
		WifiManager wifiManager = getWifiManager();
		DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
		return dhcp == null ? null : CommonUtil.intToIp(dhcp.gateway);
	}

	private static String getSetting(String key, String defaultValue) {
		Context context = AppContext.getInstance().getContext();
		// All settings come from the same preferences file, and the default is used when there is
		// no context.
		return context == null ? defaultValue
				: context.getSharedPreferences(getPreferencesName(), 0).getString(key, defaultValue);
	}

	/** 路由器地址（IP或IP:端口） */
	public static String getRouterAddress() {
		String address = getSetting("router_address", null);
		// A router_address setting replaces the DHCP gateway entirely.
		return address != null ? address : getGatewayAddress();
	}

	/** 检测上网访问的网址：设置了"site_address"（IP:端口）时由它代替网址中的主机 */
	public static String getSiteUrl(String url) {
		String address = getSetting("site_address", null);
		if (address == null) {
			return url;
		}
		// Keeps the path after the host. A url ending in host/a/b becomes the set address followed
		// by /a/b, and a url with no path gets a single "/".
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return "http://" + address + (path < 0 ? "/" : url.substring(path));
	}

	/** 检测上网PING的主机：设置了"site_address"时为它的IP */
	public static String getSiteHost(String host) {
		String address = getSetting("site_address", null);
		// Drops any port, so "X:8080" gives "X".
		return address == null ? host : address.split(":")[0];
	}

	public static boolean isWifiConnected() {
		WifiManager wifiManager = getWifiManager();
		WifiInfo info = getConnectionInfo();
		// An IP address of 0 means WiFi is on but no address has been assigned yet, which counts
		// as not connected.
		return wifiManager != null && wifiManager.isWifiEnabled() && info != null && info.getIpAddress() != 0;
	}

	public static boolean isNetworkReady() {
		return isWifiConnected();
	}

	/** 没有正在进行的扫描 */
	public static boolean isIdle() {
		return instance.scanThread == null;
	}

	/**
	 * 扫描本机所在网段：逐个探测地址，再从ARP表取得MAC地址，结果通过回调返回
	 */
	public void startScan(final ScanCallback callback) {
		// Any running scan is cancelled first, so at most one scan reports at a time.
		stopScan();
		final WifiManager wifiManager = getWifiManager();
		final DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
		scanThread = new Thread() {
			@Override
			public void run() {
				if (dhcp != null && dhcp.ipAddress != 0) {
					scanSubnet(this, dhcp, callback);
				}
				// Only the current scan clears scanThread and calls onScanFinished, so a
				// superseded scan finishes silently. With no DHCP address, finish is reported at
				// once.
				if (scanThread == this) {
					scanThread = null;
					callback.onScanFinished();
				}
			}
		};
		scanThread.start();
	}

	public void stopScan() {
		Thread thread = scanThread;
		// Clearing before the interrupt makes the old thread see it is no longer current.
		scanThread = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private void scanSubnet(Thread self, DhcpInfo dhcp, ScanCallback callback) {
		// DhcpInfo的地址为小端序，转为大端后计算网段；掩码过大时只扫描本机所在的/24
		int ip = Integer.reverseBytes(dhcp.ipAddress);
		int mask = dhcp.netmask == 0 ? 0xFFFFFF00 : Integer.reverseBytes(dhcp.netmask);
		if (mask != 0 && ~mask > 0xFF) {
			mask = 0xFFFFFF00;
		}
		final int network = ip & mask;
		// The count leaves out the network and broadcast addresses: for a /24, ~mask is 255, so
		// hosts 1 to 254 are probed.
		final int count = ~mask - 1;
		final AtomicInteger done = new AtomicInteger();
		ExecutorService pool = Executors.newFixedThreadPool(32);
		for (int i = 1; i <= count; i++) {
			final int host = network + i;
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The probe's result is ignored; it is only meant to fill the ARP table,
						// which is read afterwards.
						InetAddress.getByName(CommonUtil.intToIp(Integer.reverseBytes(host))).isReachable(300);
					} catch (IOException e) {
						// 不可达的地址忽略
					}
					done.incrementAndGet();
				}
			});
		}
		pool.shutdown();
		try {
			while (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
				// Every 500 ms, if this scan has been superseded, the pending probes are stopped.
				if (scanThread != self) {
					pool.shutdownNow();
					return;
				}
				// Probing covers 0 to 90 percent: 127 of 254 hosts done reports 45.
				callback.onScanProgress(done.get() * 90 / count);
			}
		} catch (InterruptedException e) {
			pool.shutdownNow();
			return;
		}
		callback.onScanProgress(95);
		String localIp = CommonUtil.intToIp(dhcp.ipAddress);
		Map<String, String> arp = readArpTable();
		// This device is added to the table, because the ARP table does not list its own entry.
		if (getLocalMac() != null) {
			arp.put(localIp, getLocalMac());
		}
		Iterator<Map.Entry<String, String>> it = arp.entrySet().iterator();
		// The results loop stops early once another scan replaces this one.
		while (it.hasNext() && scanThread == self) {
			Map.Entry<String, String> entry = it.next();
			DeviceScanResult result = new DeviceScanResult();
			result.ip = entry.getKey();
			result.mac = entry.getValue().toUpperCase();
			try {
				String name = InetAddress.getByName(result.ip).getCanonicalHostName();
				// A host name that resolves only to the IP itself is reported as null.
				result.hostName = name.equals(result.ip) ? null : name;
			} catch (IOException e) {
				result.hostName = null;
			}
			callback.onDeviceFound(result);
		}
		callback.onScanProgress(100);
	}

	/** 读取ARP表中已解析的IP和MAC */
	private static Map<String, String> readArpTable() {
		Map<String, String> table = new HashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(getSetting("arp_table", "/proc/net/arp")));
			// The first line is read and dropped as the column header.
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Keeps rows whose third column is "0x2" and maps the first column, the IP, to the
				// fourth, the MAC.
				if (parts.length >= 4 && "0x2".equals(parts[2])) {
					table.put(parts[0], parts[3]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return table;
	}
}

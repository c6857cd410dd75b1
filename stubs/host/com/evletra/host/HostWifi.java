/*
 * Host-side test support (not app code): puts Robolectric's Wi-Fi in the state of a phone joined to
 * the stand-in router's network, points the app's router address and speed test server settings at
 * the stand-in, and runs the main looper until the replies that the request thread posts have
 * arrived.
 */
package com.evletra.host;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evletra.core.AppContext;
import com.evletra.scan.DeviceInfo;

import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class HostWifi {

	public static final String BSSID = "AA:BB:CC:DD:EE:01";

	private HostWifi() {
	}

	/** Wi-Fi joined with 127.0.0.100/24 and gateway 127.0.0.1 (the stand-in's host), so a LAN scan stays on
	 * this machine; the router address setting points at the stand-in. */
	public static void join(Context context, String routerAddress) throws Exception {
		AppContext.getInstance().setContext(context);
		context.getSharedPreferences(DeviceInfo.getPreferencesName(), 0).edit()
				.putString("router_address", routerAddress)
				.putString("speedtest_server", "http://" + routerAddress + "/speedtest").commit();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.100"));
		shadowOf(info).setSSID("\"HomeWiFi\"");
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setRssi(-50);
		shadowOf(info).setFrequency(2437);
		shadowOf(wifiManager).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x6400007F;
		dhcp.gateway = 0x0100007F;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply from the stand-in router");
			}
			Thread.sleep(20);
		}
	}
}

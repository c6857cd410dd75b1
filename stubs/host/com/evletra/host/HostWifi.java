/*
 * Host-side support (not app code): puts Robolectric's Wi-Fi in the state of a phone joined to
 * the stand-in router's network, in a building where four neighbours' networks are near channel 6,
 * and points the app's settings at the stand-in: the router address, the speed test server, the
 * sites of the internet check and the phone's ARP table.
 */
package com.evletra.host;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evletra.scan.DeviceInfo;

import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class HostWifi {

	public static final String BSSID = "AA:BB:CC:DD:EE:01";

	/** the neighbours' networks: name and channel */
	private static final Object[][] NEIGHBOURS = { { "ChinaNet-2F", 6 }, { "TP-LINK_3A", 6 }, { "MERCURY_88", 7 },
			{ "Tenda_01", 8 } };

	private HostWifi() {
	}

	/** Starts the router; the phone joins its Wi-Fi with 127.0.0.100/24 and gateway 127.0.0.1 (the stand-in's host). */
	public static void join(final Context context, RouterStandIn router) throws Exception {
		String address = router.start();
		context.getSharedPreferences(DeviceInfo.getPreferencesName(), 0).edit()
				.putString("router_address", address)
				.putString("speedtest_server", "http://" + address + "/speedtest")
				.putString("site_address", address)
				.putString("arp_table", router.arpTable()).commit();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		tune(context, router.channel);
		router.radio = channel -> tune(context, channel);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x6400007F;
		dhcp.gateway = 0x0100007F;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
	}

	/** The router's network on the channel, as the phone is joined to it and sees it among the neighbours'. */
	private static void tune(Context context, int channel) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.100"));
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(info).setSSID("\"HomeWiFi\"");
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setRssi(-50);
		shadowOf(info).setFrequency(2407 + 5 * channel);
		shadowOf(wifiManager).setConnectionInfo(info);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		scan.add(ShadowScanResult.newInstance("HomeWiFi", BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2407 + 5 * channel));
		for (int i = 0; i < NEIGHBOURS.length; i++) {
			scan.add(ShadowScanResult.newInstance((String) NEIGHBOURS[i][0], "11:22:33:44:55:0" + i,
					"[WPA2-PSK-CCMP][ESS]", -60, 2407 + 5 * (Integer) NEIGHBOURS[i][1]));
		}
		shadowOf(wifiManager).setScanResults(scan);
	}
}

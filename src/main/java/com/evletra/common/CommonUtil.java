/*
 * Shared constants for device states, credit values, default names and preference keys, plus
 * helpers. The helpers find the local site-local IPv4 address and its interface MAC, and convert
 * WifiManager integer addresses. They also check reachability, read flags from classpath property
 * files, resolve icon drawables with fallbacks, and post toasts through UiHelper using the context
 * held in AppContext.
 */
package com.evletra.common;

import android.content.Context;
import android.widget.Toast;

import com.evletra.core.AppContext;
import com.evletra.k.UiHelper;
import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 公共常量和工具方法
 */
public final class CommonUtil {

	public static final String STATE_ONLINE = "online";
	public static final String STATE_OFFLINE = "offline";
	public static final String CREDIT_AVAILABLE = "available";
	public static final String CREDIT_PROHIBITED = "prohibited";
	public static final String DEFAULT_NAME = "未知设备";
	public static final String DEFAULT_ICON = "ic_newgeneric";
	public static final String DEFAULT_MANUFACTURER = "未知厂商";
	public static final String PREF_KEY_SSID = "ssid";
	public static final String PREF_KEY_GATEWAY = "gateway";
	public static final String PREF_KEY_BSSID = "bssid";
	public static final String NETWORK_ERROR_TIP = "网络连接异常，请检查WiFi网络";
	public static final String MSG_NOT_CONNECTED = "WiFi未连接，请先连接路由器";

	/** 可选的设备图标（drawable名称）及其名称 */
	public static final String[] IMAGE_PATHS = { "ic_phone", "ic_pad", "pc_new", "netscan_iphone",
			"netscan_xiaomi", "netscan_huawei", "netscan_samsung", "netscan_lenovo", "netscan_zte",
			"netscan_meizu", "netscan_htc", "netscan_sony", "ic_newgeneric" };
	/**
	 * Index-matched to IMAGE_PATHS: entry i names the icon at position i, so both arrays must keep
	 * the same length and order.
	 */
	public static final String[] IMAGE_NAMES = { "手机", "平板", "电脑", "苹果", "小米", "华为", "三星",
			"联想", "中兴", "魅族", "HTC", "索尼", "其他" };

	private CommonUtil() {
	}

	public static String getCurrentTime() {
		// Builds a new SimpleDateFormat on each call, using the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 本机局域网IPv4地址 */
	public static InetAddress getLocalInetAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// A null interface list ends the search. The first site-local IPv4 address found is
			// returned, in the order the interfaces are listed.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
						return address;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when no such address exists or listing the interfaces fails.
		return null;
	}

	/** 地址所在网卡的MAC地址，格式AA:BB:CC:DD:EE:FF */
	public static String[] getMacAddresses(InetAddress address) throws IOException {
		// Finds the interface that owns the address and reads its hardware address bytes.
		byte[] mac = NetworkInterface.getByInetAddress(address).getHardwareAddress();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			// Each byte becomes two upper-case hex digits, joined by colons: bytes 0x0A and 0xFF
			// give 0A:FF, because %02X prints a negative byte as its low eight bits.
			sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
		}
		// The result is a one-element array holding the joined string.
		return new String[] { sb.toString() };
	}

	/** WifiManager返回的整数地址（低字节在前）转为点分格式 */
	public static String intToIp(int ip) {
		// Low byte first: 0x04030201 becomes 1.2.3.4. The >> shift copies the sign bit, but & 0xFF
		// removes it.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static boolean isHostReachable(String host) {
		// Same result as isReachable.
		return isReachable(host);
	}

	public static boolean isReachable(String host) {
		try {
			// The host is first mapped through DeviceInfo.getSiteHost, then probed with a 3000 ms
			// timeout.
			return InetAddress.getByName(DeviceInfo.getSiteHost(host)).isReachable(3000);
		} catch (Exception e) {
			// Any exception, including an unknown host, counts as unreachable.
			return false;
		}
	}

	/**
	 * 读取类路径上的属性文件：key为null时判断文件是否存在，否则判断该项是否为true
	 */
	public static boolean isPropertyEnabled(String path, String key) {
		// Class.getResourceAsStream resolves the path relative to this class's package unless it
		// starts with a slash; a missing file gives false.
		InputStream in = CommonUtil.class.getResourceAsStream(path);
		if (in == null) {
			return false;
		}
		try {
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			// A null key only checks that the file loaded. Otherwise only the exact string true
			// enables the key, so True or a missing key gives false.
			return key == null || "true".equals(properties.getProperty(key));
		} catch (IOException e) {
			// A load failure counts as disabled.
			return false;
		}
	}

	/** 图标名称对应的drawable，没有时用默认图标 */
	public static int getIconId(Context context, String icon) {
		// getIdentifier returns 0 for an unknown name, and a null icon is treated the same way.
		int id = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(DEFAULT_ICON, "drawable", context.getPackageName());
		}
		// Falls back in order: the named icon, then DEFAULT_ICON, then the platform default app
		// icon, so the result is never 0.
		return id != 0 ? id : android.R.drawable.sym_def_app_icon;
	}

	public static void showMessage(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	public static void showToast(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	private static void show(final String message, final int duration) {
		// If AppContext has no context set, the message is dropped without any error.
		final Context context = AppContext.getInstance().getContext();
		if (context != null) {
			// The context, message and duration are captured, and the toast is built only when
			// UiHelper runs the runnable.
			UiHelper.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}

/*
 * Tracks network connectivity through static SessionManager fields. checkNetworkAvailable writes
 * the fresh state into networkStatus and sessionKey, the local IP, while codecSize and token hold
 * the last recorded state. onReceive compares the two pairs on each broadcast and ignores
 * unchanged ones. Otherwise it records the new pair and, by transition and codecType, resets
 * contacts, logs out, starts auto-login and broadcasts a message code. updateNetworkState
 * refreshes and records without triggering those actions; getNetworkType and isWifiConnected query
 * the platform directly.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.service.LoginService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;

public class NetWorkReceiver extends BroadcastReceiver {	
	private final static String TAG = NetWorkReceiver.class.getSimpleName();
	
    /**
     * Wi-Fi and Ethernet both read the WifiManager address, an int with the first octet in its low
     * byte. Other types take the first non-loopback IPv4 address on any interface. An empty string
     * comes back when nothing is found or enumeration throws.
     */
    private static String resolveIpAddress(NetworkInfo netinfo) {
    	String mIpAddress = "";
    	
    	if(netinfo.getType() == ConnectivityManager.TYPE_WIFI || netinfo.getType() == ConnectivityManager.TYPE_ETHERNET){
	    	WifiManager wifiManager = (WifiManager) UCSApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			int ipAddress = wifiInfo.getIpAddress();
			// Example: 0x0100A8C0 yields 0xC0=192, 0xA8=168, 0x00=0 and 0x01=1, giving
			// 192.168.0.1.
			mIpAddress = (ipAddress & 0xFF) + "." + 
					((ipAddress >> 8) & 0xFF) + "." + 
					((ipAddress >> 16) & 0xFF) + "." + 
					(ipAddress >> 24 & 0xFF);
    	}
    	else{
    		try {
    			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
    				NetworkInterface intf = en.nextElement();
    				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
    					InetAddress inetAddress = enumIpAddr.nextElement();
    					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
    						mIpAddress = inetAddress.getHostAddress().toString();
    						return mIpAddress;
    					}
    				}
    			}
    		} catch (SocketException ex) {
    			UcsLog.debug("WifiPreference IpAddress", ex.toString());
    		}
    	}
    	
		return mIpAddress;
	}
    
    // network status: 1 = available, 2 = not available
    public static boolean isNetworkAvailable(){
    	// This reads the recorded status, not the platform, so it is only as current as the last
    	// onReceive or updateNetworkState call.
    	return SessionManager.codecSize == 1;
    }
    
    public static boolean isWifiConnected(){
    	boolean bConnected = false;

		ConnectivityManager cm = (ConnectivityManager) UCSApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				bConnected = true;
			}
		}
		
		return bConnected;
	}

	public static int getNetworkType(){
		// Wi-Fi, Ethernet, and mobile LTE or subtype 16 give 1. The listed EVDO, HSPA family and
		// UMTS subtypes, or a TD-SCDMA subtype name, give 3. GPRS, EDGE, CDMA, 1xRTT and iDEN give
		// 2. Every other case gives 4, including no active network or an unavailable one.
		int netType = 4;

		ConnectivityManager cm = (ConnectivityManager) UCSApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				netType = 1;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || info.getSubtype() == 16)) {
				netType = 1;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE
					&& (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP || "TD-SCDMA"
								.equals(info.getSubtypeName()))) {
				netType = 3;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE
					&& (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)) {
				netType = 2;
			} else {
				netType = 4;
			}
		}else{
			netType = 4;
		}
		
		return netType;
	}
    
    public static void updateNetworkState(){
    	// Refreshes, then copies the fresh pair into the recorded pair. The next broadcast with
    	// the same state is therefore filtered out in onReceive and causes no logout or login.
    	checkNetworkAvailable();
    	SessionManager.codecSize = SessionManager.networkStatus;
    	SessionManager.token = SessionManager.sessionKey;
    }

	private static void autoLogin() {
		UcsLog.debug(TAG, "Begin auto login");
		Context context = UCSApplication.getInstance();
		// Without a stored last user nothing starts; otherwise LoginService receives the stored
		// account and password as extras.
		LoginInfo loginUser = CommonUtil.getLastLoginUser();

		if (loginUser != null) {
			Intent intent = new Intent(context, LoginService.class);
			intent.putExtra("account", loginUser.getAccount());
			intent.putExtra("pwd", loginUser.getPassword());

			context.startService(intent);
		}
	}

	private static boolean checkNetworkAvailable() {
		// Starts at 2, so a null, unavailable or unconnected network leaves 2. sessionKey is only
		// updated when connected, so after a drop it still holds the previous IP.
		SessionManager.networkStatus = 2;
		ConnectivityManager cm = (ConnectivityManager) UCSApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		UcsLog.debug(TAG, "checkNetworkAvailable");
		if (info != null && info.isAvailable() && info.isConnected()) {
			SessionManager.networkStatus = 1;
			SessionManager.sessionKey = resolveIpAddress(info);

			UcsLog.debug(TAG, "getLocalIpAddress = "+SessionManager.sessionKey);
        }

		return SessionManager.networkStatus == 1;
	}
	
	
    @Override
    public void onReceive(Context context, Intent intent) {

		// Boot acts only when codecType is -1: it sets registered, and it auto-logs-in only if the
		// recorded status already reads 1.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			UcsLog.debug(TAG, "ACTION_BOOT_COMPLETED msg");
			if(SessionManager.codecType == -1) {
				SessionManager.registered = true;
				if(isNetworkAvailable()) {
					autoLogin();
				}
			}
		} else {
			SessionManager dataStore = UCSApplication.getInstance()
					.getDataStore();
			// The refresh must come first so the filter below compares the fresh pair with the
			// recorded one.
			checkNetworkAvailable();
			
			//过滤掉没有变化的网络切换广播
			if(SessionManager.codecSize == SessionManager.networkStatus && SessionManager.token.equals(SessionManager.sessionKey))
				return;
			
			// Any codecType other than -1, 1, 2 or 3 just records the new pair and returns, so no
			// contacts change and no message is sent.
			if (SessionManager.codecType != -1 && SessionManager.codecType != 1
					&& SessionManager.codecType != 2 && SessionManager.codecType != 3) {
				SessionManager.codecSize = SessionManager.networkStatus;
				SessionManager.token = SessionManager.sessionKey;
				return;
			}

			// If none of the three transitions below matches, the new pair is not recorded and
			// this Message is never sent.
			Message msg = Message.obtain();
			
			// Available to unavailable: the pair is recorded first. Even when codecType is -1 and
			// the method returns early, the next broadcast compares against the new state.
			if (SessionManager.codecSize == 1 && SessionManager.networkStatus == 2) {
				UcsLog.debug(TAG, "AVA_TO_NOT !!!");
				
				SessionManager.codecSize = SessionManager.networkStatus;
				SessionManager.token = SessionManager.sessionKey;
				
				if(SessionManager.codecType == -1) {
					return;
				}
				
				SessionManager.codecType = 2;

				Collection<UserInfo> alluser = (Collection<UserInfo>) dataStore.getContactStore()
						.getUserMap().values();
				for (UserInfo user : alluser) {
					user.setPresence("Offline");
					user.setStatusText("");
				}

				msg.what = 3001;
				msg.arg1 = 0;
				
				CommonUtil.broadcastMessage(msg);
			} else if (SessionManager.codecSize == 1 && SessionManager.networkStatus == 1) {
				UcsLog.debug(TAG, "AVA_TO_AVA !!!");
				
				SessionManager.codecSize = SessionManager.networkStatus;
				SessionManager.token = SessionManager.sessionKey;
				if (SessionManager.codecType != -1) {
					SessionManager.codecType = 2;

					Collection<UserInfo> alluser = (Collection<UserInfo>) dataStore.getContactStore()
							.getUserMap().values();
					for (UserInfo user : alluser) {
						user.setPresence("Offline");
						user.setStatusText("");
					}

					ConnectionHelper.logoutServer(0);
				} else {
					if (SessionManager.registered) {
						autoLogin();
					}
				}
				

				msg.what = 3002;
				CommonUtil.broadcastMessage(msg);
			} else if (SessionManager.codecSize == 2
					&& SessionManager.networkStatus == 1) {
				// Unavailable to available: unlike the drop and IP-change paths, contacts are not
				// reset before logoutServer runs. 3003 is broadcast in both cases.
				UcsLog.debug(TAG, "NOT_TO_AVA !!!");

				SessionManager.codecSize = SessionManager.networkStatus;
				SessionManager.token = SessionManager.sessionKey;
				
				if(SessionManager.codecType == -1) {
					if (SessionManager.registered) {
						autoLogin();
					}
				} else {
					SessionManager.codecType = 2;
					ConnectionHelper.logoutServer(0);
				}

				msg.what = 3003;
				CommonUtil.broadcastMessage(msg);
			}

		}

	}
}

/*
 * Lists the devices on the current Wi-Fi network, runs a scan of them, and merges the results with
 * a per-router device table in the database and with a block list fetched from the router.
 * onCreate reads the saved router and Wi-Fi settings, builds the device list and the
 * blocked-device drawer, and starts a scan task. Each reported device passes through onDeviceFound
 * into the shared DeviceListManager list. When the scan ends, onScanFinished orders that list,
 * writes it to the database and rebuilds the blocked list, then finishScanUi updates the counters
 * and starts bandwidth polling. AppContext.scanning stops scans from overlapping, and database
 * work runs under the DeviceInfo instance lock with openDeviceDb called first.
 */
package com.evletra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.evletra.bandwidth.BannerAdapter;
import com.evletra.common.CommonUtil;
import com.evletra.common.DeviceDatabase;
import com.evletra.common.DeviceListManager;
import com.evletra.common.LogUtil;
import com.evletra.common.ProgressHelper;
import com.evletra.common.RouterConfig;
import com.evletra.common.ScanRecord;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;
import com.evletra.core.RequestSender;
import com.evletra.core.ResponseCallback;
import com.evletra.bandwidth.RouterRuleManager;
import com.evletra.devicebandrate.BandRateAdapter;
import com.evletra.devicebandrate.DeviceListAdapter;
import com.evletra.refresh.ListRefresher;
import com.evletra.scan.DeviceInfo;
import com.evletra.scan.DeviceScanResult;
import com.evletra.scan.ScanCallback;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 网络列表Activity
 */
public class NetworkActivity_new extends Activity {

	/**
	 * 常量部分
	 */
	private final int maxRetries = 3;
	/**
	 * Delay in milliseconds before finishScanUi first posts pollRunnable; pollCount is reset to 0
	 * each time that polling starts.
	 */
	private final int refreshInterval = 1000;
	int pollCount = 0;

	private Button actionButton = null; // 动作按钮

	private SlidingDrawer drawer = null; // 抽屉view

	private ScanTask scanTask = null;

	ProgressHelper scanResult = null;

	/**
	 * Set by onDeviceFound when the reported MAC equals the local MAC; finishScanUi swaps this
	 * entry into index 0 of the device list.
	 */
	private RouterConfig selfDevice = null; // 本机内容，防止顺序在末尾

	private WifiInfo wifiInfo;

	public String ssid = null;
	/**
	 * Placeholder values until readWifiInfo overwrites them from the live connection; bssid is
	 * also the router key for every database query and insert in this class.
	 */
	public String bssid = "00:00:00:00:00:00";
	public String netmask = "255.255.255.255";
	public String gateway = "0.0.0.0";

	/**
	 * Preference file that saveRouterPrefs writes and onCreate reads, so the last router's SSID,
	 * gateway and BSSID can be shown before the Wi-Fi is read again.
	 */
	private String routerPrefsName = "HOME_NET_ROUTER"; // 存储路由器相关信息
	private String routerName = null;
	private String routerMac = null;
	private String routerIp = null;
	TextView ssidText = null;
	TextView gatewayText = null;

	private TextView onlineCountText = null;
	TextView bssidText = null;
	/** 点击可进入设置wifi连接的区域 */
	private RelativeLayout routerLayout = null;
	TextView routerHintText = null;
	/**
	 * Counts devices reported online during the current scan: startScan resets it to 0,
	 * onDeviceFound increments it, and updateOnlineCount clamps it to the list size.
	 */
	int onlineCount = 0;

	boolean wifiConnected = true;
	AppContext networkInfo = null;
	DeviceListAdapter expandableAdapter = null;
	ExpandableListView deviceListView = null;
	private TextView prohibitedCountText = null;
	ImageView logoImage = null;

	private ListView bandwidthListView = null;
	BandRateAdapter bandwidthAdapter = null;

	TextView progressText = null;

	private LinearLayout topBar = null;
	private LinearLayout bottomBar = null;

	ScanCallback scanCallback = null;

	DeviceDatabase deviceDb = null;

	/**
	 * Set to true by startScan and onCreate just before a scan task starts; startRefreshScan only
	 * starts a DeviceInfo scan while it is true and then clears it, so one request starts at most
	 * one scan.
	 */
	boolean isRefresh = false;
	ProgressBar progressBar = null;
	ProgressHelper pendingList = null;
	String currentRouterBssid = null;
	String currentTarget = null;
	ScanRecord scanRecord = null;
	RelativeLayout scanLayout = null;
	LinearLayout resultLayout = null;

	Handler handler = new Handler();
	int maxProgress = 100;
	/**
	 * Number of rows stored for the router when loadStoredDevices ran; finishScanUi subtracts it
	 * from the final list size to report how many devices are new.
	 */
	int previousDeviceCount = 0;

	boolean scanStarted = false;

	BannerAdapter poller = null;

	/**
	 * Recomputed in onCreate and onResume: true only when the router is logged in, feature 5 is
	 * supported and the "rateswitch" property is not enabled.
	 */
	boolean rateSwitchEnabled = false; // 带宽检测开关，默认为不使用

	boolean prohibitedChecked = false;
	boolean scanFinished = false;
	
	/**
	 * Set in initListView from feature 4; when true the adapter is told to expand its first group.
	 */
	boolean groupExpandEnabled = false; // 首项自动展开支持
 
	int refreshDelay = 1000;
	/**
	 * 0 before the first pass; onScanFinished sets it to 1 when it starts a single repeat scan, so
	 * the repeat pass goes to the list-merging branch instead of rescanning again. resetScanState
	 * sets it back to 0.
	 */
	int scanState = 0;

	private final String firstScanPrefsName = "first_scan";

	/**
	 * Loaded from the "isFirstIn" flag in onCreate; while true, loadStoredDevices rewrites the
	 * saved icon of each stored device. markFirstScanDone then clears the flag for later launches.
	 */
	boolean firstScan = true;

	/**
	 * uiHandler is handed to both list adapters. cleanupRunnable is removed from handler in
	 * onBackPressed. pollRunnable is posted on delayHandler by finishScanUi and removed in
	 * onBackPressed.
	 */
	Handler uiHandler = new DeviceListHandler(this);
	NetworkCallback prohibitedListCallback = new ProhibitedListCallback(this);
	ResponseCallback deviceListener = new RouterResponseCallback(this);
	Runnable cleanupRunnable = new DeviceRefreshRunnable(this);
	Runnable stateRunnable = new ScanStateRunnable(this);
	Handler delayHandler = new Handler();
	Runnable pollRunnable = new BandwidthPollRunnable(this);

	/**
	 * 标记扫描结束
	 */
	static void markScanFinished(NetworkActivity_new activity) {
		// Static helpers such as this one take the activity as a parameter and change its fields
		// directly.
		activity.scanFinished = true;
	}

	/**
	 * 扫描完成后整理设备列表并写入数据库
	 */
	static void onScanFinished(NetworkActivity_new activity) {
		// A repeat scan happens only when all five conditions hold: the upgrade switch is off, the
		// router is logged in, command 1109 is configured, exactly one device was seen online, and
		// no repeat has been made yet (scanState 0). Example: a first pass that finds only this
		// phone triggers a second pass, and that pass reaches the else branch because scanState is
		// then 1.
		if (!AppContext.getInstance().isUpgradeEnabled() && AppContext.getInstance().isRouterLoggedIn()
				&& AppConfig.hasCommand(1109) && activity.onlineCount == 1
				&& activity.scanState == 0) {
			// 只发现一台在线设备时重新扫描一次
			if (activity.firstScan) {
				activity.markFirstScanDone();
				activity.firstScan = false;
			}
			// The scanning flag must be cleared before startScan, or startScan would show "正在扫描"
			// and return without starting the repeat scan.
			AppContext.getInstance().scanning = false;
			DeviceInfo.rescanRequested = true;
			activity.scanState = 1;
			activity.startScan();
		} else {
			try {
				// Holds the same lock that onDeviceFound uses around its database reads, so
				// opening, writing and closing the shared database here cannot interleave with
				// those reads.
				synchronized (DeviceInfo.getInstance()) {
					activity.openDeviceDb();
					RouterConfig self = null;
					int selfIndex = 0;
					ArrayList onlineList = new ArrayList<>();
					ArrayList offlineList = new ArrayList<>();
					// Splits the shared list into online and offline entries, keeping their order,
					// and records where the local device sits among the online ones.
					for (int i = 0; i < DeviceListManager.getInstance().getDevices().size(); i++) {
						RouterConfig device = (RouterConfig) DeviceListManager.getInstance().getDevices().get(i);
						if (device.getState().equals(CommonUtil.STATE_OFFLINE)) {
							offlineList.add(device);
						} else {
							onlineList.add(device);
							if (device.getMac().equals(DeviceInfo.getLocalMac())) {
								self = (RouterConfig) DeviceListManager.getInstance().getDevices().get(i);
								selfIndex = onlineList.size() - 1;
							}
						}
					}
					// 本机排在首位
					if (AppContext.getInstance().isUpgradeEnabled() && self != null) {
						onlineList.remove(selfIndex);
						onlineList.add(0, self);
					}
					// 去除黑名单中的设备
					if (DeviceListManager.getInstance().prohibitedMacs != null) {
						for (int i = 0; i < DeviceListManager.getInstance().prohibitedMacs.size(); i++) {
							for (int j = 0; j < offlineList.size(); j++) {
								String macAddress = ((RouterConfig) offlineList.get(j)).getMac();
								if (DeviceListManager.getInstance().prohibitedMacs.indexOf(macAddress) != -1) {
									offlineList.remove(j);
								}
							}
							for (int j = 0; j < onlineList.size(); j++) {
								String macAddress = ((RouterConfig) onlineList.get(j)).getMac();
								if (DeviceListManager.getInstance().prohibitedMacs.indexOf(macAddress) != -1) {
									onlineList.remove(j);
								}
							}
						}
					}
					// The list is rebuilt in place as all online devices followed by all offline
					// devices, because the adapter and other classes hold the same list object.
					DeviceListManager.getInstance().getDevices().clear();
					DeviceListManager.getInstance().getDevices().addAll(onlineList);
					DeviceListManager.getInstance().getDevices().addAll(offlineList);
					activity.refreshDeviceList();
					offlineList.clear();
					// 在线设备写入数据库
					for (int i = 0; i < onlineList.size(); i++) {
						RouterConfig device = (RouterConfig) onlineList.get(i);
						Cursor cursor = null;
						try {
							cursor = activity.deviceDb.queryDevice(activity.bssid, device.getMac());
							if (cursor.getCount() <= 0) {
								activity.deviceDb.insert(activity.bssid, device.getMac(), device.getIp(),
										device.getName(), device.getManufacturer(), device.getFindTime(),
										device.getProhibitedTime(), device.getIcon(), device.getCredit(),
										device.getState());
							} else {
								cursor.moveToFirst();
								int recordId = cursor.getInt(0);
								activity.deviceDb.update(recordId, device.getIp(), CommonUtil.getCurrentTime(),
										device.getCredit(), device.getName(), device.getIcon());
							}
						} catch (Exception e) {

						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
					onlineList.clear();
					// Rebuilds the blocked list from the router's MACs. removeProhibitedFromDb
					// deletes each blocked MAC's rows for this BSSID, so the following
					// saveProhibitedDevices always finds no row and inserts a fresh one marked
					// prohibited and offline.
					if (DeviceListManager.getInstance().prohibitedMacs != null) {
						DeviceListManager.getInstance().clearProhibitedDevices();
						activity.restoreProhibitedDevices();
						activity.removeProhibitedFromDb();
						activity.saveProhibitedDevices();
					}
					// Runs after the block list is rewritten so that rows still marked prohibited
					// but no longer on the router's list return to the main list as available.
					activity.loadProhibitedDevices();
					activity.deviceDb.close();
				}
				// Runs outside the lock and after the database is closed; any exception in the
				// merge skips this UI update and is only printed.
				activity.finishScanUi();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新本机的IP和MAC地址
	 */
	static void updateLocalAddress(NetworkActivity_new activity) {
		// The IP and MAC come from the local interface; the MAC is the first entry returned for
		// that address, upper-cased, or null if the lookup throws.
		InetAddress address = CommonUtil.getLocalInetAddress();
		if (address != null) {
			String hostAddress = address.getHostAddress();
			String macAddress;
			try {
				macAddress = CommonUtil.getMacAddresses(address)[0].toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
				macAddress = null;
			}
			// Without a host address it falls back to readWifiInfo, which fills the local IP and
			// MAC from WifiManager, and shows a toast if that also fails.
			if (hostAddress == null) {
				if (!activity.readWifiInfo()) {
					CommonUtil.showToast("请检查WiFi网络");
				}
			} else {
				activity.networkInfo.setLocalIp(hostAddress);
				activity.networkInfo.setLocalMac(macAddress);
			}
		}
	}

	/**
	 * 打印数据库中的全部设备
	 */
	static void dumpDatabase(NetworkActivity_new activity) {
		// Logs every row in the order of the columns used across this class: 1 router MAC, 2
		// device MAC, 3 IP, 4 name, 5 manufacturer, 6 find time, 7 prohibited time, 8 icon, 9
		// credit, 10 state.
		Cursor cursor = activity.deviceDb.queryAll();
		if (cursor.getCount() > 0) {
			System.out.println("------DEV------database all content count=" + cursor.getCount());
			System.out.println("------------DEV-------+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			if (cursor.moveToFirst()) {
				do {
					String savedRouterMac = cursor.getString(1);
					String macAddress = cursor.getString(2);
					String ipAddress = cursor.getString(3);
					String deviceName = cursor.getString(4);
					String manufacturer = cursor.getString(5);
					String findTime = cursor.getString(6);
					String prohibittedTime = cursor.getString(7);
					String iconStr = cursor.getString(8);
					String credit = cursor.getString(9);
					String state = cursor.getString(10);
					System.out.println("----DEV-----database content:routermac=" + savedRouterMac + ";ip=" + ipAddress
							+ ";manufacture：" + manufacturer + ";name=" + deviceName + ";mac=" + macAddress + ";"
							+ state + ";credit：" + credit + ";bitmap=" + iconStr + ";find time=" + findTime
							+ ";prohibitted time=" + prohibittedTime);
				} while (cursor.moveToNext());
			}
			System.out.println("------------DEV-------+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		}
		cursor.close();
	}

	/**
	 * 关闭设备数据库
	 */
	static void closeDeviceDb(NetworkActivity_new activity) {
		activity.deviceDb.close();
	}

	/**
	 * 开始刷新扫描
	 */
	static void startRefreshScan(NetworkActivity_new activity) {
		// The scanning flag is set even when isRefresh is false and no scan is started here.
		AppContext.getInstance().scanning = true;
		if (activity.isRefresh) {
			System.out.println("----DEV---isrefresh");
			// An existing callback is reused; a new DeviceScanCallback is made only the first
			// time, and only then is the "开始扫描" toast shown.
			if (activity.scanCallback != null) {
				DeviceInfo.getInstance().startScan(activity.scanCallback);
			} else {
				System.out.println("----DEV---initCallback");
				activity.scanCallback = new DeviceScanCallback(activity);
				DeviceInfo.getInstance().startScan(activity.scanCallback);
				CommonUtil.showToast("开始扫描");
			}
			activity.scanLayout.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		activity.isRefresh = false;
	}

	/**
	 * 重置扫描状态
	 */
	static void resetScanState(NetworkActivity_new activity) {
		activity.scanState = 0;
	}

	/**
	 * 判断是否含有应用处理某个意图
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static boolean canHandleIntent(Context context, Intent intent) {
		// Returns true when at least one activity resolves the intent, and false when none does.
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> recommendedApps = packageManager
				.queryIntentActivities(intent, 0);

		boolean canHandle = false;
		if ((recommendedApps.size() > 0)) {
			canHandle = true;
		}

		return canHandle;
	}

	/**
	 * 将专有设备进行归类
	 * 
	 * @param device
	 * @param device_info
	 * @param device_os
	 * @param mac_address
	 * @return
	 */
	static boolean tagDeviceVendor(RouterConfig device, String device_info,
			String device_os, String mac_address) {
		// Picks an icon from the manufacturer text and returns whether one was set. Checks run in
		// a fixed order and the first match wins: a MAC whose first eight characters are
		// "00:08:22", then Chinese vendor names, then English names compared in lower case, then
		// an OS equal to "Windows". Example: "Apple Inc." becomes "apple inc.", contains "apple"
		// and gets "netscan_iphone". A null device, null manufacturer text or no match returns
		// false and leaves the icon as it was.
		boolean is_tagged = true;

		if (null != device && device_info != null) {

			if (mac_address != null && "00:08:22".equals(mac_address.substring(0, 8))) {
				device.setIcon("netscan_xiaomi");
			} else if (device_info.contains("小米") || device_info.contains("红米")) {
				device.setIcon("netscan_xiaomi");
			} else if (device_info.contains("苹果")) {
				device.setIcon("netscan_iphone");
			} else if (device_info.contains("华为")) {
				device.setIcon("netscan_huawei");
			} else if (device_info.contains("三星")) {
				device.setIcon("netscan_samsung");
			} else if (device_info.contains("联想")) {
				device.setIcon("netscan_lenovo");
			} else if (device_info.contains("诺基亚")) {
				device.setIcon("netscan_nokia");
			} else if (device_info.contains("中兴")) {
				device.setIcon("netscan_zte");
			} else if (device_info.contains("魅族")) {
				device.setIcon("netscan_meizu");
			} else if (device_info.contains("酷派")) {
				device.setIcon("netscan_coolpad");
			}
			/* 英文 */
			else if (device_info.toLowerCase(Locale.US).contains("xiaomi")) {
				device.setIcon("netscan_xiaomi");
			} else if (device_info.toLowerCase(Locale.US).contains(
					"htccorporation")) {
				device.setIcon("netscan_htc");
			} else if (device_info.toLowerCase(Locale.US).contains("apple")) {
				device.setIcon("netscan_iphone");
			} else if (device_info.toLowerCase(Locale.US).contains(
					"lgelectronics")) {
				device.setIcon("netscan_lg");
			} else if (device_info.toLowerCase(Locale.US).contains("oppo")) {
				device.setIcon("netscan_oppo");
			} else if (device_info.toLowerCase(Locale.US).contains("bbk")
					|| device_info.toLowerCase(Locale.US).contains("vivo")) {
				device.setIcon("netscan_vivo");
			} else if (device_info.toLowerCase(Locale.US).contains("gionee")) {
				device.setIcon("netscan_jinli");
			} else if (device_info.toLowerCase(Locale.US).contains("yulong")
					|| device_info.toLowerCase(Locale.US).contains("coolpad")) {
				device.setIcon("netscan_coolpad");
			} else if (device_info.toLowerCase(Locale.US).contains("lenovo")) {
				device.setIcon("netscan_lenovo");
			} else if (device_info.toLowerCase(Locale.US).contains("samsung")) {
				device.setIcon("netscan_samsung");
			} else if (device_info.toLowerCase(Locale.US).contains("meizu")) {
				device.setIcon("netscan_meizu");
			} else if (device_info.toLowerCase(Locale.US).contains("sony")) {
				device.setIcon("netscan_sony");
			} else if (device_info.toLowerCase(Locale.US).contains("zte")) {
				device.setIcon("netscan_zte");
			} else if ("Windows".equals(device_os)) {
				device.setIcon("pc_new");
			} else {
				is_tagged = false;
			}
		} else {
			is_tagged = false;

		}
		return is_tagged;
	}

	/**
	 * 测试文本，判断是否为带宽显示
	 * 
	 * @param text
	 * @return
	 */
	protected static boolean isBandwidthText(String text) {
		// Accepts digits, an optional single space, an optional K and "B/s". Example: "120KB/s",
		// "120 KB/s" and "5B/s" match; "1.5KB/s" and "2MB/s" do not; null returns false.
		if (text == null)
			return false;
		String pattern = "[0-9]+\\s?K?B/s"; // 有空格的情况也需要识别
		return text.matches(pattern);
	}

	/**
	 * 从数据库加载路由器下保存的设备
	 */
	static void loadStoredDevices(NetworkActivity_new activity, String routerMac) {
		// Adds every stored device of the given router to the stored list as offline, so devices
		// seen before still appear even when this scan misses them.
		Cursor cursor = null;
		try {
			cursor = activity.deviceDb.queryByRouter(routerMac);
			if (cursor.getCount() > 0) {
				// This count includes rows that are later skipped as blocked, and finishScanUi
				// uses it as the baseline for the "new devices" toast.
				activity.previousDeviceCount = cursor.getCount();
				if (cursor.moveToFirst()) {
					do {
						int recordId = cursor.getInt(0);
						String savedRouterMac = cursor.getString(1);
						String macAddress = cursor.getString(2);
						String ipAddress = cursor.getString(3);
						String deviceName = cursor.getString(4);
						String manufacturer = cursor.getString(5);
						String findTime = cursor.getString(6);
						String prohibittedTime = cursor.getString(7);
						String iconStr = cursor.getString(8);
						String credit = cursor.getString(9);
						String offlineStr = CommonUtil.STATE_OFFLINE;
						RouterConfig device = new RouterConfig(ipAddress, macAddress);
						device.setRouterMac(savedRouterMac);
						device.setIcon(iconStr);
						device.setFindTime(findTime);
						device.setProhibitedTime(prohibittedTime);
						device.setManufacturer(manufacturer);
						device.setName(deviceName);
						device.setCredit(credit);
						device.setState(offlineStr);
						// On the first launch each stored icon is worked out again from its
						// manufacturer and written back to the row, with "ic_newgeneric" when
						// nothing matches.
						if (activity.firstScan) {
							if (tagDeviceVendor(device, manufacturer, "", macAddress)) {
								activity.deviceDb.updateIcon(recordId, device.getIcon());
							} else {
								device.setIcon("ic_newgeneric");
								activity.deviceDb.updateIcon(recordId, device.getIcon());
							}
						}
						// 黑名单设备不加入列表
						if (!credit.equals(CommonUtil.CREDIT_PROHIBITED)) {
							DeviceListManager.getInstance().addStoredDevice(device);
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null credit column, stops loading the remaining rows without
			// a message; the finally block still closes the cursor.
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 按BSSID扫描局域网所有设备
	 * 
	 * @param bssid
	 */
	private void startScanTask(String bssid) {
		// A new task is made for each call; callers cancel any earlier task before calling this.
		// The argument is the router key the task receives.
		scanTask = new ScanTask(this);
		scanTask.execute(bssid);
	}
	

	/**
	 * 修改首次进入应用状态
	 * 
	 */
	final void markFirstScanDone() {
		// 将下次进入的值设置为false
		SharedPreferences preferences = getSharedPreferences(firstScanPrefsName, 0);
		// commit writes synchronously; onCreate reads this "isFirstIn" flag back into firstScan,
		// defaulting to true when it is missing.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	/**
	 * 更新路由器显示信息
	 */
	final void updateRouterTexts(){
		ssidText.setText(ssid);
		gatewayText.setText(gateway);
		bssidText.setText(bssid);
	}
	
	/**
	 * 刷新ExpandableListView数据
	 */
	final void refreshDeviceList() {
		// The shared expand state is reset even when there is no adapter, so a stale expanded
		// group index never outlives a data change.
		if (expandableAdapter != null){
			expandableAdapter.notifyDataSetChanged();
		}
		AppContext.getInstance().groupExpanding = false;
		AppContext.getInstance().expandedGroup = -1;		
	}
	
	/**
	 * 更新路由器绑定下的设备在线数目
	 */
	final void updateOnlineCount(){
		// Example: if eight reports were counted but the merged list holds five devices, the count
		// is clamped to 5 and the text reads "5在线/5".
		if (onlineCount > DeviceListManager.getInstance().getDevices().size()){
			onlineCount = DeviceListManager.getInstance().getDevices().size();
		}		
		onlineCountText.setText(onlineCount + "在线" + "/"
				+ DeviceListManager.getInstance().getDevices().size()); // 路由器在线人数
	}
	
	/**
	 * 更新黑名单抽屉信息
	 */
	final void updateProhibitedDrawer(){
		// The drawer is closed first so a count change never leaves it open over the list.
		if (drawer != null && drawer.isOpened()) {
			drawer.close();
		}
		
		// With no blocked devices the drawer is hidden and the list loses its bottom padding;
		// otherwise the count is shown and 85 pixels of bottom padding keep the list's last rows
		// clear of the drawer.
		if (DeviceListManager.getInstance().getProhibitedDevices().length <= 0) {
			drawer.setVisibility(View.INVISIBLE);
			if (deviceListView != null) {
				deviceListView.setPadding(0, 0, 0, 0);
			}
		} else {
			prohibitedCountText.setText("(" + DeviceListManager.getInstance().getProhibitedDevices().length + ")");
			drawer.setVisibility(View.VISIBLE);
			if (deviceListView != null) {
				deviceListView.setPadding(0, 0, 0, 85);
			}
		}
	}
	
	/**
	 * 更新黑名单显示数目
	 */
	final void updateProhibitedCount(){
		prohibitedCountText.setText("(" + DeviceListManager.getInstance().getProhibitedDevices().length + ")");
	}

	/**
	 * 从数据库加载当前路由器下的所有禁止设备
	 */
	final void loadProhibitedDevices(){
		// Only runs when the router is logged in and a block list was fetched, because it compares
		// database rows against that list.
		if(networkInfo.isRouterLoggedIn()){
			if(DeviceListManager.getInstance().prohibitedMacs != null){
				Cursor cursor = null;
				try {
					cursor = deviceDb.queryByCredit(bssid, CommonUtil.CREDIT_PROHIBITED);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							String macAddress = cursor.getString(2);// 得到Mac地址
							// A row still marked prohibited whose MAC is no longer on the router's
							// list has been unblocked on the router: it is added to the main list
							// as offline and available, and its row's credit is set to available
							// so this happens only once.
							if (DeviceListManager.getInstance().prohibitedMacs.indexOf(macAddress) == -1) {
								// 若黑名单中没有，则加入列表，并且在数据库中将状态置为可用
								String ipAddress = cursor.getString(3);// 得到Ip地址
								String deviceName = cursor.getString(4);// 得到设备名称
								String credibility = cursor.getString(5);
								String findTime = cursor.getString(6);// 得到发现时间
								String prohibittedTime = cursor.getString(7);// 得到禁用日期
								String iconStr = cursor.getString(8);
								String availdStr = CommonUtil.CREDIT_AVAILABLE;
								String offlineStr = CommonUtil.STATE_OFFLINE;
								RouterConfig device = new RouterConfig(ipAddress, macAddress);
								device.setName(deviceName);
								device.setManufacturer(credibility);
								device.setFindTime(findTime);
								device.setProhibitedTime(prohibittedTime);
								device.setIcon(iconStr);
								device.setCredit(availdStr);
								device.setState(offlineStr);
								device.setRouterMac(bssid);
								DeviceListManager.getInstance().addDevice(device);
								refreshDeviceList();
							
								int recordId = cursor.getInt(0);
								deviceDb.updateCredit(recordId, CommonUtil.CREDIT_AVAILABLE);
							}
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
	
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
	
	/**
	 * 更新UI,完成扫描过程
	 */
	final void finishScanUi(){
		try {
			// Moves the local device to index 0 by swapping it with whatever is there. If the swap
			// throws, the exception is printed and the rest of the UI update still runs.
			if (selfDevice != null && DeviceListManager.getInstance().getDevices() != null) {
				int index = DeviceListManager.getInstance().getDevices().indexOf(selfDevice);
				if (index != 0) {
					RouterConfig temp = (RouterConfig) DeviceListManager.getInstance().getDevices().get(0);
					DeviceListManager.getInstance().getDevices().set(0, selfDevice);
					DeviceListManager.getInstance().getDevices().set(index, temp);
				
					refreshDeviceList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("updatUI after OrderDeviceList");
		progressText.setText("100%");
		progressBar.setVisibility(View.INVISIBLE);
		scanLayout.setVisibility(View.GONE);

		updateOnlineCount();
		updateProhibitedDrawer();
		LogUtil.log("updatUI after initProhibittedButton");
			
		// Example: 12 devices after merging and 9 stored rows at load time give an increment of 3
		// and the toast "新扫描到3个设备，请标识..."; a zero or negative increment shows nothing.
		int increment = DeviceListManager.getInstance().getDevices().size() - previousDeviceCount;
		if (increment > 0) {
			CommonUtil.showToast("新扫描到" + increment + "个设备，请标识...");
		}
		if (firstScan) {
			markFirstScanDone();
			firstScan = false;
		}
		AppContext.getInstance().scanning = false;
		
		LogUtil.log("updatUI bre try");
		try {
			// Bandwidth polling starts only for a logged-in router: with the upgrade switch on,
			// pollRunnable is posted after refreshInterval; otherwise, if feature 5 is supported,
			// a single BannerAdapter is created lazily and started with deviceListener.
			if (AppContext.getInstance().isRouterLoggedIn()) {
				if (AppContext.getInstance().isUpgradeEnabled()) { // 升级开关
					pollCount = 0;
					delayHandler.postDelayed(pollRunnable, refreshInterval);
					AppContext.getInstance().bandwidthPolling = true;
				} else {
					if (AppConfig.isSupported(5)) {
						pollCount = 0;
						if (poller == null) {
							poller = new BannerAdapter(AppConfig.getCommand(5));
						}
						poller.start(deviceListener);
						AppContext.getInstance().bandwidthPolling = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 若没有打开设备数据库，则打开
	 */
	final void openDeviceDb(){
		// The database object is fetched from AppContext on the first call, but open is called
		// every time; each caller closes it when its own work is done.
		if (deviceDb == null){
			deviceDb = networkInfo.getDeviceDatabase();
		}
		deviceDb.open();// 打开数据库,创建表
	}
	
	/**
	 * 将黑名单中的设备从数据库中删除
	 */
	final void removeProhibitedFromDb(){
		
		// Deletes every row for each blocked MAC under the current BSSID; it needs an open
		// database and a non-null block list, which onScanFinished checks first.
		for (int i = 0; i < DeviceListManager.getInstance().prohibitedMacs.size(); i++) {
			String macAddress = (String) DeviceListManager.getInstance().prohibitedMacs.get(i);

			Cursor cursor = null;
			try {
				cursor = deviceDb.queryDevice(bssid, macAddress);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						int rowId = cursor.getInt(0);
						deviceDb.delete(rowId);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
		
	/**
	 * 根据黑名单MAC生成禁用设备列表
	 */
	final void restoreProhibitedDevices(){
		// Builds a drawer entry for each blocked MAC. The first row with that MAC under any router
		// supplies the IP, name, manufacturer and icon; a MAC with no row gets the default name,
		// manufacturer and icon and an empty IP. In both cases the entry is marked offline and
		// prohibited, and its prohibited time is now.
		for (int i = 0; i < DeviceListManager.getInstance().prohibitedMacs.size(); i++) {
			String macAddress = (String) DeviceListManager.getInstance().prohibitedMacs.get(i);
			Cursor cursor = null;
			try {
				cursor = deviceDb.queryByMac(macAddress);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String ipAddress = cursor.getString(3);// 得到Ip地址
					String deviceName = cursor.getString(4);// 得到设备名称
					String findTime = CommonUtil.getCurrentTime();// 得到发现时间
					String credibility = cursor.getString(5);
					String iconStr = cursor.getString(8);// 得到icon

					RouterConfig device = new RouterConfig(ipAddress, macAddress);
					device.setManufacturer(credibility);
					device.setIcon(iconStr);
					device.setFindTime(findTime);
					device.setName(deviceName);
					device.setState(CommonUtil.STATE_OFFLINE);
					device.setCredit(CommonUtil.CREDIT_PROHIBITED);
					device.setRouterMac(networkInfo.getRouterMac());
					device.setProhibitedTime(CommonUtil.getCurrentTime()); // 禁用日期为当前时间
					DeviceListManager.getInstance().addProhibitedDevice(device);
				} else {
					String deviceName = CommonUtil.DEFAULT_NAME;
					String credibility = CommonUtil.DEFAULT_MANUFACTURER;
					String iconStr = CommonUtil.DEFAULT_ICON;
					String findTime = CommonUtil.getCurrentTime();// 得到发现时间
					RouterConfig device = new RouterConfig("", macAddress);
					device.setManufacturer(credibility);
					device.setIcon(iconStr);
					device.setFindTime(findTime);
					device.setName(deviceName);
					device.setState(CommonUtil.STATE_OFFLINE);
					device.setCredit(CommonUtil.CREDIT_PROHIBITED);
					device.setRouterMac(networkInfo.getRouterMac());
					// 禁用日期为当前时间
					device.setProhibitedTime(CommonUtil.getCurrentTime());
					DeviceListManager.getInstance().addProhibitedDevice(device);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// The drawer is refreshed once per MAC, so its count grows as entries are added.
			updateProhibitedDrawer();
		}
	}
	
	/**
	 * 将禁用设备写入数据库
	 */
	final void saveProhibitedDevices(){
		// Inserts a row only when this BSSID has none for the MAC; existing rows are left
		// unchanged.
		for (int i = 0; i < DeviceListManager.getInstance().getProhibitedDevices().length; i++) {
			RouterConfig device = DeviceListManager.getInstance().getProhibitedDevices()[i];
			Cursor cursor = null;
			try {
				cursor = deviceDb.queryDevice(bssid, device.getMac());
				if (cursor.getCount() <= 0) {
					deviceDb.insert(
						bssid,
						device.getMac(),
						device.getIp(),
						device.getName(),
						device.getManufacturer(),
						device.getFindTime(),
						device.getProhibitedTime(),
						device.getIcon(),
						CommonUtil.CREDIT_PROHIBITED,
						CommonUtil.STATE_OFFLINE);
				}
			} catch (Exception e) {
	
			} finally {// 使用完后关闭游标
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * 保存路由器，直接写入偏好设置
	 */
	final void saveRouterPrefs(){
		// Stores the values currently in the ssid, gateway and bssid fields, which may be the live
		// Wi-Fi values or the saved values copied back from the text views in onCreate.
		SharedPreferences prefPreferences = getSharedPreferences(routerPrefsName, 0);// 保存上一次的路由器信息
		SharedPreferences.Editor preferencesEditor = prefPreferences.edit();
		preferencesEditor.putString(CommonUtil.PREF_KEY_SSID, ssid);
		preferencesEditor.putString(CommonUtil.PREF_KEY_GATEWAY, gateway);
		preferencesEditor.putString(CommonUtil.PREF_KEY_BSSID, bssid);
		preferencesEditor.commit();
	}

	/**
	 * 初始化设备列表
	 */
	final void initListView() {		
		// onlineCountText must already be bound, because this first count update happens before
		// the list view is set up.
		updateOnlineCount();
		System.out.println("-----DEV---InitlistView");
		deviceListView = (ExpandableListView) findViewById(ViewIds.device_list);
		expandableAdapter = new DeviceListAdapter(this, uiHandler);
		
		deviceListView.setAdapter(expandableAdapter);
		deviceListView.setGroupIndicator(null);
			
		if (expandableAdapter != null) 	{
			expandableAdapter.setRateSwitch(rateSwitchEnabled);
		}
		// 首项默认展开，并且不再支持单击组项的事件
		if ((expandableAdapter != null) && AppConfig.isSupported(4)) {
			groupExpandEnabled = true;
			expandableAdapter.setExpandFirst(true);	
		} else {
			groupExpandEnabled = false;
			expandableAdapter.setExpandFirst(false);	
		}
		deviceListView.setOnGroupExpandListener(new GroupExpandListener(this));
		// 长按事件
		deviceListView.setOnItemLongClickListener(new DeviceLongClickListener(this));			
	}

	
	/**
	 * 读取Wi-Fi相关网络参数
	 * @return
	 */
	final boolean readWifiInfo(){
		// Returns true only when Wi-Fi is connected and an SSID is reported. In that case it sets
		// ssid, gateway, bssid and netmask on this activity and stores the SSID, local MAC and IP,
		// and BSSID in AppContext, with a missing MAC or BSSID stored as "".
		boolean isConnected = false; // 先假设网络有问题

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiConnected = isWifiConnected();
		if (!wifiConnected) {
			isConnected = false;
		} else if (wifiManager != null) {
			wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();

			if (null == ssid) {
				CommonUtil.showToast("请用户检查WiFi网络");
				isConnected = false;
			} else {
				networkInfo.setSsid(ssid);

				if (wifiInfo.getMacAddress() != null) {
					networkInfo.setLocalMac(wifiInfo.getMacAddress().toUpperCase());
				} else {
					networkInfo.setLocalMac("");
				}
				networkInfo.setLocalIp(CommonUtil.intToIp(wifiInfo.getIpAddress()));
				gateway = CommonUtil.intToIp(wifiManager.getDhcpInfo().gateway);

				if (wifiInfo.getBSSID() != null) {
					bssid = wifiInfo.getBSSID().toUpperCase();
				} else {
					bssid = "";
				}
				networkInfo.setBssid(bssid);
				netmask = CommonUtil.intToIp(wifiManager.getDhcpInfo().netmask);
				isConnected = true;
			}
		}

		return isConnected;
	}

	/**
	 * 向路由器请求黑名单
	 */
	static void requestProhibitedList(NetworkActivity_new activity) {
		// Runs only when the scanner is idle and the router is logged in. If the block-list
		// property is not enabled, the MAC list is reset to empty and marked unsynced, then the
		// router is asked for it: command 5016 when the upgrade switch is on, otherwise command
		// 1103, preceded by 1108 for one specific router model and firmware string.
		if (DeviceInfo.isIdle() && activity.networkInfo.isRouterLoggedIn()) {
			if (!CommonUtil.isPropertyEnabled("/blacklistinfo.properties", null)) {
				if (AppContext.getInstance().isUpgradeEnabled()) {
					if (activity.prohibitedListCallback != null) {
						System.out.println("-----DEV-----send to get prohibited list");
						DeviceListManager.getInstance().prohibitedMacs = new ArrayList<>();
						DeviceListManager.getInstance().prohibitedSynced = false;
						RequestSender.getInstance().send(null, 5016, null, activity.prohibitedListCallback);
					}
				} else if (activity.deviceListener != null) {
					System.out.println("-----DEV-----send to get prohibited list");
					DeviceListManager.getInstance().prohibitedMacs = new ArrayList<>();
					DeviceListManager.getInstance().prohibitedSynced = false;
					if (AppConfig.getRouterModel().equals("DIR615")
							&& AppConfig.getFirmwareVersion().equals("10.00")) {
						RequestSender.getInstance().send(null, 1108, null, activity.deviceListener);
					}
					RequestSender.getInstance().send(null, 1103, null, activity.deviceListener);
				}
			} else {
				if (DeviceListManager.getInstance().prohibitedMacs != null
						&& DeviceListManager.getInstance().prohibitedMacs.size() > 0) {
					DeviceListManager.getInstance().prohibitedMacs.clear();
					DeviceListManager.getInstance().clearProhibitedDevices();
					activity.updateProhibitedCount();
					if (DeviceListManager.getInstance().getProhibitedDevices().length <= 0) {
						activity.updateProhibitedDrawer();
					}
				}
				DeviceListManager.getInstance().prohibitedSynced = true;
			}
		}
	}

	/**
	 * 标记黑名单已检查
	 */
	static void markProhibitedChecked(NetworkActivity_new activity) {
		activity.prohibitedChecked = true;
	}

	/**
	 * 刷新设备名称
	 */
	public final void refreshDeviceNames(){
		// For each cached device still named or iconed with the default, takes the first row with
		// the same MAC, under any router, whose name or icon is not the default.
		for (int i = 0; i < DeviceListManager.getInstance().getCachedDevices().size(); i++) {
			String macAddstr = ((RouterConfig) DeviceListManager.getInstance().getCachedDevices().get(i)).getMac();
			String Name = ((RouterConfig) DeviceListManager.getInstance().getCachedDevices().get(i)).getName();
			String iconStr = ((RouterConfig) DeviceListManager.getInstance().getCachedDevices().get(i)).getIcon();
	
			Cursor cs = null;
			try {
				cs = deviceDb.queryByMac(macAddstr);
				if (Name.equals(CommonUtil.DEFAULT_NAME) && cs.getCount() > 0) 				{
					cs.moveToFirst();
					do {
						String savedName = cs.getString(4);
						if (!savedName.equals(CommonUtil.DEFAULT_NAME)) {
							((RouterConfig) DeviceListManager.getInstance().getCachedDevices().get(i)).setName(savedName);
							break;
						}
					} while (cs.moveToNext());
				} 
				if (iconStr.equals(CommonUtil.DEFAULT_ICON) && cs.getCount() > 0)	{	
					cs.moveToFirst();
					do {
						String savedIcon = cs.getString(8);
						if (!savedIcon.equals(CommonUtil.DEFAULT_ICON)) {
							((RouterConfig) DeviceListManager.getInstance().getCachedDevices().get(i)).setIcon(savedIcon);
							break;
						}
					} while (cs.moveToNext());
				}
			} catch (Exception e) {
	
			} finally {
				if (cs != null) {
					cs.close();
				}
			}
		}
	}

	/**
	 * 设备发现回调
	 * 
	 * @param result
	 */
	protected final void onDeviceFound(DeviceScanResult result) {
		// Turns one scan report into a list entry. The local device is named after the build
		// model, other devices use the DNS host name when one was found, and in both cases the
		// vendor icon is used when it can be found.
		RouterConfig device = new RouterConfig(result.ip, result.mac);
		if (result.mac.equals(DeviceInfo.getLocalMac())) {
			device.setName("我的设备(" + android.os.Build.MODEL + ")");
			selfDevice = device;

			if (!tagDeviceVendor(device, result.manufacturer, result.osName, result.mac)) {

				// When no vendor icon matches the local device, the screen diagonal decides the
				// icon. Example: 1080x1920 pixels at density 3.0 gives sqrt(1080²+1920²)/480 ≈
				// 2202.9/480 ≈ 4.6 inches, so "ic_phone"; 1600x2560 at density 2.0 gives ≈
				// 3018.9/320 ≈ 9.4 inches, so "ic_pad".
				DisplayMetrics dm = new DisplayMetrics();	
				((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(dm);
			
				// 按屏幕尺寸区分手机和平板
				double screenInchesPow = Math.sqrt(Math.pow(dm.widthPixels,
						2.0D) + Math.pow(dm.heightPixels, 2.0D))
						/ (dm.density * 160.0F);
				String deviceType =screenInchesPow<=6.0?"ic_phone" :"ic_pad";
				device.setIcon(deviceType);
			}
		} else {
			// 若无厂商内置图标，则用默认
			if (!tagDeviceVendor(device, result.manufacturer, result.osName, result.mac)) {
				device.setIcon("ic_newgeneric");
			}
			
			// 若探测到DNS信息，则将名称替换
			if (result.hostName != null) {
				device.setName(result.hostName);
			} else {
				device.setName(CommonUtil.DEFAULT_NAME); // 默认的未知设备有多个
			}
		}
		device.setFindTime(CommonUtil.getCurrentTime());
		device.setCredit(CommonUtil.CREDIT_AVAILABLE);
		if (result.manufacturer == null) {
			device.setManufacturer(CommonUtil.DEFAULT_MANUFACTURER);
		} else {
			device.setManufacturer(result.manufacturer);
		}
		device.setState(CommonUtil.STATE_ONLINE);
		device.setProhibitedTime("0");
		device.setRouterMac(networkInfo.getRouterMac());

		// 先检查设备是否已存在
		int index = DeviceListManager.getInstance().indexOfDevice(device);
		// A device already in the list, for example one loaded from the database as offline, is
		// updated in place instead of being added again.
		if (index != -1) { // 存在则更新相关项

			// 防止相应完成后又进入
			if(((RouterConfig)DeviceListManager.getInstance().getDevices().get(index)).getState().equals(CommonUtil.STATE_ONLINE)){
				return;
			}

			((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setState(CommonUtil.STATE_ONLINE);
			((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setIp(result.ip);			
			if (result.manufacturer != null) {
				((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setManufacturer(result.manufacturer);
			}
			((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setFindTime(CommonUtil.getCurrentTime());
			// The host name replaces the name only when the IP is not the gateway and the stored
			// name is still the default, so a name already set is kept.
			if ((result.hostName != null) & !result.ip.equals(networkInfo.getGatewayIp())
					& ((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).getName()
							.equals(CommonUtil.DEFAULT_NAME)) {
				((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setName(result.hostName);
			}
			if (result.extraInfo != null) {
				((RouterConfig) DeviceListManager.getInstance().getDevices().get(index)).setExtraInfo(result.extraInfo);
			}
		} else {
			// 不存在则新建
			/** 从数据库中获取设备名称和图标 */
				synchronized (DeviceInfo.getInstance()) {
					Cursor cursor = null;
					try {
						openDeviceDb();
						cursor = deviceDb.queryByMac(device.getMac());
	
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								String savedName = cursor.getString(4);
								if (!savedName.equals(CommonUtil.DEFAULT_NAME)) {// 禁止出现默认的设备名称
									 device.setName(savedName);
									break;
								}
							} while (cursor.moveToNext());
	
							cursor.moveToFirst();
							do {
								String savedIcon = cursor.getString(8);
								if (!savedIcon.equals(CommonUtil.DEFAULT_ICON)) {// 禁止出现默认的icon
									device.setIcon(savedIcon);
									break;
								}
							} while (cursor.moveToNext());
						}
						deviceDb.close();
	
					} catch (Exception e) {
	
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}	
			DeviceListManager.getInstance().addDevice(device);
		}
		// 更新UI
		if (expandableAdapter != null & deviceListView != null) {
			refreshDeviceList();
			onlineCount ++;
			updateOnlineCount();
		}

	}

	/**
	 * 将缓存的设备放到列表
	 */
	public final void showCachedDevices() {
		// Appends the cached devices to the current list without checking for duplicates.
		DeviceListManager.getInstance().getDevices().addAll(DeviceListManager.getInstance().getCachedDevices());
		refreshDeviceList();
	}

	/**
	 * 返回按键处理
	 * @param view
	 */
	public void btn_goback(View view) {
		onBackPressed();
	}

	/**
	 * 刷新设备列表显示效果
	 */
	protected final void refreshDeviceAdapter() {
		ListRefresher.getInstance();
		ListRefresher.reset();
		if (expandableAdapter != null) {
			expandableAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * 开始扫描
	 */
	public final void startScan() {				
		// 判断是是否有网络
		wifiConnected = isWifiConnected();
		// Refuses to start without Wi-Fi or while a scan is already running; both cases show a
		// toast and change nothing else.
		if (!wifiConnected) {
			CommonUtil.showToast(CommonUtil.NETWORK_ERROR_TIP);
		} else if (AppContext.getInstance().scanning) {
			CommonUtil.showToast("正在扫描");
		} else{
			loadCurrentBssid();//获取当前网络的BSSID
			// If the current access point's BSSID differs from the one the last scan ran under,
			// the router login no longer applies: it is dropped, the block list is cleared, and
			// the list is marked synced so nothing waits for it.
			if ((networkInfo.isRouterLoggedIn())  == true) {
				if( (networkInfo.getLastRouterBssid() != null) & (currentRouterBssid !=null)){
					if (!(networkInfo.getLastRouterBssid()).equals(currentRouterBssid)) {  
						// 现在的路由器与扫描结束时的路由不一致
						System.out.println("-----DEV-----update-the current router is another one");
						networkInfo.setRouterLoggedIn(false);
						DeviceListManager.getInstance().prohibitedSynced = true;
						if (DeviceListManager.getInstance().prohibitedMacs != null
								&& DeviceListManager.getInstance().prohibitedMacs.size() > 0) {
							DeviceListManager.getInstance().prohibitedMacs.clear();
						}
					}
				}
			}
			// 清除当前路由器下的设备缓存
			DeviceListManager.getInstance().clearDevices();
			refreshDeviceList();
			DeviceListManager.getInstance().clearProhibitedDevices();

			if (bandwidthAdapter != null) {
				bandwidthAdapter.notifyDataSetChanged();
				updateProhibitedDrawer();
			}
			AppContext.getInstance().scanning = true;
			progressBar.setProgress(0);
			progressText.setText("0");
			resultLayout.setVisibility(View.GONE);
			scanStarted = false;

			CommonUtil.showToast("开始扫描");
			// The counter restarts at 0 here, so it counts only reports from the scan being
			// started.
			onlineCount = 0;

			if (!readWifiInfo()) {
				CommonUtil.showToast(CommonUtil.NETWORK_ERROR_TIP);
			} else {
				networkInfo.setGatewayIp(gateway);// 设置网关ip
				networkInfo.setBssid(bssid);
				networkInfo.setSsid(ssid);
				
				ssidText.setText(ssid);
				gatewayText.setText(gateway);
				bssidText.setText(bssid);
				// Lets the next startRefreshScan call actually start the DeviceInfo scan.
				isRefresh = true;

				scanLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				
					// Any running task is cancelled before a new one starts, so only one scan task
					// is active at a time.
					if (scanTask != null) {
						scanTask.cancel(true);
						scanTask = null;
					}
					
					startScanTask(bssid);
					saveRouterPrefs();
			}
		}
	}

	/**
	 * 检查网络状态
	 * 
	 * @return
	 */
	public final boolean isWifiConnected() {
		boolean result = false;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();

		int ip = 0;
		if (connectionInfo != null) {
			ip = connectionInfo.getIpAddress();
		}

		// Connected means Wi-Fi is enabled and either an IP other than 0 is assigned or a fixed
		// public host can be reached.
		if (wifiManager.isWifiEnabled() && ip != 0) {
			result = true;
		} else if (wifiManager.isWifiEnabled()
				&& CommonUtil.isReachable("www.baidu.com")) {
			result = true;
		}
		return result;
	}

	/**
	 * 获得当前连接AP的BSSID
	 * 
	 * @return
	 */
	public final boolean loadCurrentBssid() {
		// Returns false and shows a toast when Wi-Fi is not connected; otherwise it stores the
		// upper-cased BSSID of the current access point, or null when none is reported.
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		boolean result = true;

		if (!isWifiConnected()) {
			CommonUtil.showToast(CommonUtil.NETWORK_ERROR_TIP);
			result = false;
		} else if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			// 获得路由器的bssid
			currentRouterBssid = null;

			if (null != info) {
				if (null != info.getBSSID()) {
					currentRouterBssid = info.getBSSID().toUpperCase();
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * 按返回键消息处理
	 */
	@Override
	public void onBackPressed() {
		// 如果抽屉是打开的，第一步是关闭抽屉
		if (drawer.isOpened()) {
			System.out.println("------DEV---press back-draw is open-close first");
			drawer.close();
		} else {
			if (scanCallback != null) {
				System.out.println("-----DEV----stop scan");
				DeviceInfo.getInstance().stopScan();
				scanCallback = null;
			}

			if (deviceListener != null) {
				deviceListener = null;
			}
			// The current list is copied into the RouterRuleManager cache before the shared lists
			// are cleared; an empty list leaves the previous cache as it was.
			if (DeviceListManager.getInstance().getDevices().size() > 0){
				RouterRuleManager.getInstance().getCachedDevices().clear();
				RouterRuleManager.getInstance().getCachedDevices().addAll(DeviceListManager.getInstance().getDevices());
			}
			DeviceListManager.getInstance().clearDevices();
			DeviceListManager.getInstance().clearProhibitedDevices();
			if (expandableAdapter != null) {
				expandableAdapter.notifyDataSetChanged();
				AppContext.getInstance().groupExpanding = false;
				AppContext.getInstance().expandedGroup = -1;
			}

			if (deviceDb != null) {
				deviceDb = null;
			}

			if (expandableAdapter != null) {
				expandableAdapter = null;
				deviceListView = null;
			}

			if (bandwidthAdapter != null) {
				bandwidthAdapter = null;
				bandwidthListView = null;
			}

			// Pending runnables are removed before the handlers are dropped, so no refresh or poll
			// runs after the page closes.
			if (handler != null) {
				handler.removeCallbacks(cleanupRunnable);
				handler = null;
			}

			if (scanTask != null) {
				scanTask.cancel(true);
				scanTask = null;
			}

			// Clearing this flag, together with removing pollRunnable, stops bandwidth polling.
			AppContext.getInstance().bandwidthPolling = false;

			if (delayHandler != null) {
				delayHandler.removeCallbacks(pollRunnable);
				System.out.println("--QA-结束");
				delayHandler = null;
			}

			if (poller != null) {
				poller = null;
			}

			System.gc();
			AppContext.getInstance().networkPageShown = false;
			super.onBackPressed();
		}
	}
	
	/**
	 * 本activity的创建回调函数
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_network);
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 固定布局在悬浮键盘冲出的解决方案
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		actionButton = (Button) findViewById(ViewIds.scan_button);

		// networkInfo has to be set before the first readWifiInfo or updateLocalAddress call,
		// because both write into it.
		networkInfo = AppContext.getInstance();
		topBar = (LinearLayout) findViewById(ViewIds.top_bar);
		bottomBar = (LinearLayout) findViewById(ViewIds.bottom_bar);

		//根据开关是否开启带宽检测
		if (AppContext.getInstance().isRouterLoggedIn() && AppConfig.isSupported(5)) {
			// An enabled "rateswitch" property turns rate display off; it is only on for a
			// logged-in router with feature 5 supported.
			if (CommonUtil.isPropertyEnabled("/blacklistinfo.properties", "rateswitch") == true) {
				rateSwitchEnabled = false;
			} else {
				rateSwitchEnabled = true;
			}
		} else {
			rateSwitchEnabled = false;
		}
		
		// 单击块，执行块的点击结果
		topBar.setOnClickListener(new TopBarClickListener(this));
		bottomBar.setOnClickListener(new BottomBarClickListener(this));
		actionButton.setOnClickListener(new ScanButtonClickListener(this));
			
		networkInfo.networkPageShown = true;
		
		// Any scan left from an earlier visit is stopped and the repeat request cleared before
		// this page starts its own scan.
		DeviceInfo.rescanRequested = false;
		DeviceInfo.getInstance().stopScan();

		prohibitedChecked = false;
		scanFinished = false;

		// 获取SharedPreferences对象
		Context ctx = NetworkActivity_new.this;

		SharedPreferences preferences = ctx.getSharedPreferences(firstScanPrefsName, 0);
		// firstScan defaults to true until markFirstScanDone has stored false.
		firstScan = preferences.getBoolean("isFirstIn", true);// 设置默认值为true

		ssidText = (TextView) findViewById(ViewIds.ssid_text);
		gatewayText = (TextView) findViewById(ViewIds.gateway_text);
		onlineCountText = (TextView) findViewById(ViewIds.online_count_text);
		bssidText = (TextView) findViewById(ViewIds.bssid_text);
		routerLayout = (RelativeLayout) findViewById(ViewIds.router_layout);
		routerHintText = (TextView) findViewById(ViewIds.router_hint_text);
		
		prohibitedCountText = (TextView) findViewById(ViewIds.prohibited_count_text);
		logoImage = (ImageView) findViewById(ViewIds.logo_image);//获取屏幕上的ImageView组件

		if (routerLayout != null) {
			routerLayout.setOnClickListener(new RouterClickListener(this));
		} else {
			CommonUtil.showToast("路由器显示区域获取失败");
		}

		wifiConnected = isWifiConnected();
		
		// Called after the text views are bound, because it updates the online count text first.
		initListView();

		bandwidthListView = (ListView) findViewById(ViewIds.prohibited_list);
		/** 设置禁用设备的显示抽屉 */
		drawer = (SlidingDrawer) findViewById(ViewIds.prohibited_drawer);
		/** 设置抽屉监听器 */
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));

		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));

		bandwidthAdapter = new BandRateAdapter(this, uiHandler);
		bandwidthListView.setAdapter(bandwidthAdapter);
		
		/** 读取sharedPreferences中保存的路由器信息 */													
		SharedPreferences prefPreferences = getSharedPreferences(routerPrefsName, 0);
		// Without saved preferences these defaults apply; a BSSID equal to its default means
		// nothing has been saved yet.
		routerMac = prefPreferences.getString(CommonUtil.PREF_KEY_BSSID, "00:00:00:00:00:00");
		routerName = prefPreferences.getString(CommonUtil.PREF_KEY_SSID, "点击设置WiFi连接");
		routerIp = prefPreferences.getString(CommonUtil.PREF_KEY_GATEWAY, "0.0.0.0");
		System.out.println("-------DEV---上一个路由器MAC:" + routerMac + "ip：" + routerIp+ ";名称：" + routerName);
		ssidText.setText(routerName);
		gatewayText.setText(routerIp);
		bssidText.setText(routerMac);
		// On a first launch the live Wi-Fi values are shown and saved. Without Wi-Fi the defaults
		// are saved instead.
		if (routerMac.equals("00:00:00:00:00:00")) {// 若是第一次进应用，则进入网路参数后再显示
			if (!wifiConnected) {
				CommonUtil.showToast(CommonUtil.NETWORK_ERROR_TIP);
				saveRouterPrefs();
				updateOnlineCount();
			} else if (!readWifiInfo()) {
				CommonUtil.showToast("获取网络参数失败");
			} else {
				if (ssid != null) {
					ssidText.setText(ssid);
				}
				if (gateway != "0.0.0.0") {
					gatewayText.setText(gateway);
					networkInfo.setGatewayIp(gateway);
				}
				if (bssidText != null) {
					bssidText.setText(bssid);
				}
				saveRouterPrefs();// 自动保存当前连接的路由器
				updateOnlineCount();
			}
		} else {
			// With a saved router but no Wi-Fi, the saved values shown in the text views are
			// copied back into the fields and saved again.
			if (!wifiConnected) {
				ssid = ssidText.getText().toString();
				gateway = gatewayText.getText().toString();
				bssid = bssidText.getText().toString();
				saveRouterPrefs();
				updateOnlineCount();
			} else if (!readWifiInfo()) {
				CommonUtil.showToast("获取网络参数失败");
			} else {
				networkInfo.setGatewayIp(gateway);// 设置网关ip
				saveRouterPrefs();// 自动保存当前连接的路由器
				updateOnlineCount();
			}
		}

		progressText = (TextView) findViewById(ViewIds.progress_text);
 		
		updateProhibitedDrawer();

		scanLayout = (RelativeLayout) findViewById(ViewIds.scan_layout);
		
		scanLayout.setVisibility(View.VISIBLE);
		
		resultLayout = (LinearLayout) findViewById(ViewIds.result_layout);
		progressBar = (ProgressBar) findViewById(ViewIds.scan_progress);
		
		progressBar.setVisibility(View.VISIBLE);
		// The first scan task runs with the saved router MAC when offline, or with the live BSSID
		// after the router texts are refreshed and isRefresh is set.
		if (!wifiConnected) {
			startScanTask(routerMac);
		} else if (!readWifiInfo()) {
			CommonUtil.showToast(CommonUtil.NETWORK_ERROR_TIP);			
		} else {

			updateRouterTexts();
			isRefresh = true;
			startScanTask(bssid);
		}
	}

	/**
	 * onDestroy回调函数
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("----DEV----networkActivity-onDestroy");	
		
	}

	/**
	 * 当前界面停止，并调用父类的该函数
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Polling is marked stopped whenever the page leaves the foreground.
		AppContext.getInstance().bandwidthPolling = false;
	}

	/**
	 * 本activity复位，同时刷新设备列表
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list and drawer, since another page may have changed the shared device
		// lists.
		refreshDeviceList();
		updateProhibitedDrawer();
		
		// 动态获取带宽检测开关
		if (AppContext.getInstance().isRouterLoggedIn() && AppConfig.isSupported(5)) {
			if (CommonUtil.isPropertyEnabled("/blacklistinfo.properties", "rateswitch") == true) {
				rateSwitchEnabled = false;
			} else {
				rateSwitchEnabled = true;
			}
		} else {
			rateSwitchEnabled = false;
		}
		
	}

}

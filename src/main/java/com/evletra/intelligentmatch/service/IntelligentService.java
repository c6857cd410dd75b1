/*
 * Started service that finds the channel of the access point the device is connected to. It then
 * runs a WifiMatchWorker with that channel and the login parameters taken from the start intent.
 * onCreate registers WifiScanReceiver for scan-result broadcasts and requests a scan, and
 * handleScanResults matches each result's BSSID against the current connection. On a match it
 * starts the worker and unregisters. If there are results but no match, it clears the
 * intelligent-matching flag, shows a message and stops. An empty result list triggers another
 * scan.
 */
package com.evletra.intelligentmatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.evletra.common.MessageHelper;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IntelligentService extends Service
{	
	/**
	 * A frequency's index is its 2.4 GHz channel number: 2412 is index 1, so channel 1, and 2484
	 * is index 14. Index 0 is filler, and any unlisted frequency such as a 5 GHz one gives -1.
	 */
	static final ArrayList<Integer> mChannelFreq = new ArrayList<Integer>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
	String logTag = "IntelligentService";
	WifiManager wifiManager;
	private BroadcastReceiver scanReceiver;
	String channel = null;

	String manufacture = null;
  	String loginMode = null;
	String module = null;
	String softVersion = null;
  	
	WifiMatchWorker worker;
  	
	/**
	 * References are cleared only when unregistering succeeds. An exception is swallowed and the
	 * references are kept.
	 */
	final void unregisterScanReceiver()
	{
		if(scanReceiver != null) {
		  	try {
		  		unregisterReceiver(scanReceiver);
		  		scanReceiver = null;
		  		wifiManager = null;
		  	}catch(Exception localException) { }
		}
	}
	
	static void handleScanResults(IntelligentService service, List scanResults)
	{
		if(scanResults != null && scanResults.size() != 0) {
			Iterator iterator = scanResults.iterator();
			while(iterator.hasNext()) {
				ScanResult result = (ScanResult)iterator.next();
				int channelIndex = mChannelFreq.indexOf(result.frequency);
				// The connection is read through the app context's WifiManager, not this service's
				// field.
				WifiInfo connectionInfo = ((WifiManager)AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				String bssid = null;
				if(connectionInfo != null && connectionInfo.getBSSID() != null) {
					bssid = connectionInfo.getBSSID().toLowerCase(Locale.US);
				}
				// 找到当前连接的热点, 用其信道启动匹配
				if(bssid != null && bssid.length() != 0
						&& result.BSSID.toLowerCase(Locale.US).equals(bssid.toLowerCase(Locale.US))) {
					Log.d(service.logTag, "当前的WiFi信道=" + channelIndex);
					service.channel = Integer.toString(channelIndex);
					service.worker = new WifiMatchWorker(service.channel, service.manufacture, service.loginMode, service.module, service.softVersion);
					service.worker.start();
					service.unregisterScanReceiver();
					return;
				}
			}
			// Reached only when the list had entries but none matched the connected access point.
			service.unregisterScanReceiver();
			AppConfig.setIntelligentMatching(false);
			MessageHelper.showMessage("请重新登录进行智能匹配");
			service.stopSelf();
			return;
		}
		// A null or empty list requests a new scan, and the next broadcast brings the next
		// attempt.
		service.wifiManager.startScan();
	}
  	
    @Override
    public IBinder onBind(Intent paramIntent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
		Log.d(logTag, "onCreate");
    	
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()) {
        	scanReceiver = new WifiScanReceiver(this);
        }
	    registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	    
    	if(wifiManager != null) {
    		wifiManager.startScan();
    	}
    }
    
    @Override
    public void onDestroy()
    {
		Log.d(logTag, "onDestroy");
    	
    	// Only drops the reference; the worker thread is not signalled here.
    	if(worker != null) {
    		worker = null;
    	}
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
		Log.d(logTag, "onStartCommand");
    	
    	// The intent is null when the system restarts a sticky service, and the fields then keep
    	// whatever they held before.
    	if(intent != null) {
        	loginMode = intent.getStringExtra("loginMode");
        	module = intent.getStringExtra("module");
        	manufacture = intent.getStringExtra("manufacture");
        	softVersion = intent.getStringExtra("softVersion");
			Log.d(logTag, "loginMode="+loginMode+";module="+module+";softVersion="+softVersion+";manufacture="+manufacture);
    	}
    	return super.onStartCommand(intent, flags, startId);
    }
}

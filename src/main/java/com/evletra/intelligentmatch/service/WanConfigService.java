/*
 * Started service that, when created, reads the device type, route type and upload and download
 * rates from AppConfig and starts a WanConfigWorker thread with them. The static isServiceRunning
 * searches the system's running-service list for this class so callers can avoid starting a second
 * instance. onBind throws, so only startService use works.
 */
package com.evletra.intelligentmatch.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evletra.common.LogUtil;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;

import java.util.Iterator;
import java.util.List;

public class WanConfigService extends Service
{	
	private WanConfigWorker worker;

    /** check whether WanConfigService is running */
    public static boolean isServiceRunning()
    {
        // Stays false unless some running service's class name equals the literal below. An empty
        // service list returns false.
        boolean flag=false;
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> ls = am.getRunningServices(Integer.MAX_VALUE);
        for(Iterator<ActivityManager.RunningServiceInfo> i = ls.iterator(); i.hasNext();)
        {
            // The literal must be kept in step with this class's package and name.
            if(!"com.evletra.intelligentmatch.service.WanConfigService".equals(i.next().service.getClassName())) continue;
            flag=true;
            break;
        }        

        return flag;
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
        LogUtil.log("WanConfigService onCreate");
		String devType = AppConfig.getDevType();
	  	String routeType = AppConfig.getRouteType();
	  	String uRate = AppConfig.getUploadRate();
	  	String dRate = AppConfig.getDownloadRate();
        // Constructor order is route type, device type, download rate, upload rate, and swapping
        // the last two would pass the rates the wrong way round.
        worker = new WanConfigWorker(routeType, devType, dRate, uRate);
        worker.start();
    }
    
    @Override
    public void onDestroy()
    {
        LogUtil.log("WanConfigService onDestroy");
    	super.onDestroy();
    	// Only releases the reference; nothing here interrupts the worker.
    	if(worker != null) {
    		worker = null;
    	}
    }
}

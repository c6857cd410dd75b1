/*
 * Connects the SDK to the server and manages the timed triggers that keep the connection alive.
 * Logon, forced logon and continued logon each resolve the server addresses on a new thread and
 * then call the native layer; logout and thread launch go straight to native calls.
 * notifyLoginStatus and relogin read and change the shared SessionManager.codecType and broadcast
 * Messages to the app. Heartbeat, kick-out relogin and unsubscribe triggers run as the data
 * store's Timer tasks 0 to 4 on API 18 and above, or as repeating AlarmManager broadcasts below
 * it; each register method cancels its old schedule first so repeated calls don't stack.
 * registerCallback must run before compareVersion, since it sets the XCAP client.
 */
package com.talletia.ucs.sdk.ims;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.sdk.request.IXcap;

import java.util.Timer;

/**
 * NetWork connection control entrance.
 */
public class ConnectionHelper {
    /**
     * Shared with the logon tasks, which log under this tag.
     */
    static final String TAG = ConnectionHelper.class.getSimpleName();

    /**
     * Returns the callback held by OcxEventCallBack. LoginHandler calls onDownloadFinished and
     * onInstallFinished through it to start its relogin and logout timers.
     */
    public static VersionCheckCallback getCallback() {
        return OcxEventCallBack.ulci;
    }
    
    /**
     * Maps the native status to the login result code broadcast as arg1: 0 gives 1, 1 gives 2, 2
     * gives 3, 3 gives 5, and any other value gives 4. For example, status 3 yields 5, which is
     * the same code LoginTimeoutTask sends on timeout.
     */
    public static void notifyLoginStatus(int status) {
        int ret = 4;
        switch (status) {
        case 0:
            ret = 1;
            break;
        case 1:
            ret = 2;
            break;
        case 2:
            ret = 3;
            break;
        case 3:
            ret = 5;
            break;
        default:
            break;
        }

        // Only state 0 reports a result. It moves to -1, so a later timeout or error callback for
        // the same attempt is ignored. State 3 falls back to 2 and only sends message 9, with no
        // result code. In any other state nothing is broadcast.
        if (SessionManager.codecType == 0) {
            SessionManager.codecType = -1;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = ret;
            CommonUtil.broadcastMessage(msg);
        } else  if (SessionManager.codecType == 3) {
            SessionManager.codecType = 2;
            Message msg = Message.obtain();
            msg.what = 9;
            CommonUtil.broadcastMessage(msg);
        }
    }

    /**
     * UCS Login, Get domain & port in the login task.
     */
    public static void logon(UCSLogonPara para) {
        // The same para object is stored here and handed to LogonTask, so once the task runs, the
        // addresses it fills in also show through SessionManager.logonInfo.
        SessionManager.logonInfo = para;
        // DNS lookups happen inside the task, so the caller's thread is not blocked.
        new Thread(new LogonTask(para)).start();
    }

    @SuppressWarnings("static-access")
    public static void registerCallback(VersionCheckCallback callback) {
        // Caches the XCAP client that compareVersion uses.
        OcxEventCallBack.addUcsLoginCallbackInterface(callback);
        xcapClient = OcxEventCallBack.xcap;
    }
    
    private static IXcap xcapClient;
    
    /**
     * Requires an earlier registerCallback call; until then xcapClient is null.
     */
    public static void compareVersion(String current) {
        xcapClient.bCompareVersion(current, "Android", SessionManager.terminalType);
    }
    
    /**
     * Force logon to the server on a background thread.
     */
    public static void forceLogon() {
        UcsLog.debug(TAG, "--- forceLogonServer ---");
        // Address resolution runs on the new thread; the task then calls jni_bForceLogonServer.
        new Thread(new ForceLogonTask()).start();
    }

    /**
     * logout server
     * @param type logout type passed to the native layer
     */
    public static void logoutServer(int type) {
        UcsLog.debug(TAG, "--- userLogoutServer ---, type = " + type);

        OcxNative.jni_bLogoutServer(type);
    }
    
    public static void launchThreads(String log) {
        UcsLog.debug(TAG, "--- launcherThreads ---");
        OcxNative.jni_launcherThreads(log);
    }
    
    public static void goOnLogon() {
        UcsLog.debug(TAG, "--- goOnLogonServer ---");
        // Address resolution runs on the new thread, as in forceLogon, before jni_bGoOnLogonServer
        // is called.
        new Thread(new GoOnLogonTask()).start();
    }
    
    /**
     * Log on again with the last login user's credentials.
     */
    public static void relogin() {
        // Acts only in state 2. Switching to 3 before logging on means a second call, such as the
        // next ReloginTask tick, does nothing until the state returns to 2.
        if (SessionManager.codecType == 2) {
            UcsLog.debug(TAG, "--- relogin ---");
            SessionManager.codecType = 3;
            // The password comes from the last stored login user, while the account is the current
            // session account with the SIP prefix added.
            LoginInfo current = CommonUtil.getLastLoginUser();

            UCSLogonPara info = new UCSLogonPara();
            info.chSoftPhone = CommonUtil.addSipPrefix(SessionManager.accountNumber);
            info.chPassword = current.getPassword();
            info.chVersion = SessionManager.versionName;

            // The logon runs on its own thread, so message 9 is broadcast before the attempt has
            // finished.
            logon(info);
            Message msg = Message.obtain();
            msg.what = 9;
            CommonUtil.broadcastMessage(msg);
        }
    }
    
//  =======================Heart beat Start====================================

    public static void registerHeartBeat() {
        Context context = UCSApplication.getInstance();
        UcsLog.debug(TAG, "registerHeartBeat");
        
        // Heartbeats are scheduled only while the screen is off. With the screen on, the method
        // returns without cancelling or scheduling anything.
        if (! CommonUtil.isScreenOff()) {
            return ;
        }
        UcsLog.debug(TAG, "registerHeartBeat111");
        // API 18 and up uses the data store's shared Timer; older versions use wake-up alarms
        // based on elapsed time.
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(0);
            dataStore.getAlarmTimers().cancelTask(1);
            dataStore.getAlarmTimers().cancelTask(2);

            // Task 0 first runs at 10 s and then every 30 s, task 1 at 20 s and then every 85 s,
            // and task 2 at 30 s and then every 14 min (840000 ms). These values match the alarm
            // branch below.
            Timer timer = dataStore.getAlarmTimers().getTimer();
            timer.scheduleAtFixedRate(dataStore.getAlarmTimers().
                    getTask(0), 10 * 1000, 30 * 1000);
            timer.scheduleAtFixedRate(dataStore.getAlarmTimers().
                    getTask(1), 20 * 1000, 85 * 1000);
            timer.scheduleAtFixedRate(dataStore.getAlarmTimers().
                    getTask(2), 30 * 1000, 14 * 60 * 1000);
        } else {
            // One Intent is reused for all three alarms by changing its action. Even with request
            // code 0, each action gets its own PendingIntent because the action is part of intent
            // matching. For the same reason, cancel removes only the earlier alarm for that
            // action.
            Intent probe = new Intent("alarmreceiver_udp");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, probe, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // clean
            am.cancel(sender);
            // udp, delay 10 sec, then 30 sec.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + 10000L, 
                    30000L, sender);
            
            probe.setAction("alarmreceiver_publish");
            sender = PendingIntent.getBroadcast(context, 0, probe, 0);
            // clean
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + 20000L, 
                    85000L, sender);
            
            probe.setAction("alarmreceiver_register");
            sender = PendingIntent.getBroadcast(context, 0, probe, 0);
            // clean
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + 30000L, 
                    840000L, sender);
        }

    }

    /**
     * Each cancel method stops one schedule made by registerHeartBeat. It uses the same task index
     * (0 for udp, 1 for publish, 2 for register) or the same action, so the PendingIntent matches
     * the registered one.
     */
    public static void cancelHeartBeatUdp() {
        UcsLog.debug(TAG, "cancelHeartBeatUdp");

        Context context = UCSApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(0);
        } else {
            Intent intent = new Intent("alarmreceiver_udp");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }
    /**
     * Stops task 1 or the publish alarm.
     */
    public static void cancelHeartBeatPublish() {
        UcsLog.debug(TAG, "cancelHeartBeatPublish");
        
        Context context = UCSApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(1);
        } else {
            Intent intent = new Intent("alarmreceiver_publish");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }
    /**
     * Stops task 2 or the register alarm.
     */
    public static void cancelHeartBeatRegister() {
        UcsLog.debug(TAG, "cancelHeartBeatRegister");
        
        Context context = UCSApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(2);
        } else {
            Intent intent = new Intent("alarmreceiver_register");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }
    
    /**
     * Schedules task 3, or the kickout alarm, to run first after 5 minutes and then every 5
     * minutes. Unlike registerHeartBeat, it does not check the screen state.
     * LoginHandler.onInstallStart calls it after a forced logout.
     */
    public static void registerKickOutRelogin() {
        UcsLog.debug(TAG, "registerKickOutRelogin");

        Context context = UCSApplication.getInstance();

        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(3);

            Timer timer = dataStore.getAlarmTimers().getTimer();
            timer.scheduleAtFixedRate(dataStore.getAlarmTimers().
                    getTask(3), 300 * 1000, 300 * 1000);
        } else {
            Intent probe = new Intent("alarmreceiver_kickout");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, probe, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // clean
            am.cancel(sender);
            // 5 minute.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + 
                    300000L, 
                    300000L, sender);
        }
    }
    
    /**
     * Undoes registerKickOutRelogin using the same index 3 and action.
     */
    public static void cancelKickOutRelogin() {
        UcsLog.debug(TAG, "cancelKickOutRelogin");

        Context context = UCSApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(3);
        } else {
            Intent intent = new Intent("alarmreceiver_kickout");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }
    
    /**
     * Register group unsubscribe trigger.
     */
    public static void registerUnsub() {
        UcsLog.debug(TAG, "registerUnsub");

        Context context = UCSApplication.getInstance();

        // Uses the same 5-minute first delay and period as the kick-out trigger, but on task index
        // 4 and the unsub action.
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(4);

            Timer timer = dataStore.getAlarmTimers().getTimer();
            timer.scheduleAtFixedRate(dataStore.getAlarmTimers().
                    getTask(4), 300 * 1000, 300 * 1000);
        } else {
            Intent probe = new Intent("alarmreceiver_unsub");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, probe, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // clean
            am.cancel(sender);
            // 5 minute.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + 
                    300000L, 
                    300000L, sender);
        }
        
    }
    
    /**
     * Undoes registerUnsub using the same index 4 and action.
     */
    public static void cancelUnsub() {
        UcsLog.debug(TAG, "cancelUnsub");
        
        Context context = UCSApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 18) {
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();

            //clean
            dataStore.getAlarmTimers().cancelTask(4);
        } else {
            Intent intent = new Intent("alarmreceiver_unsub");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }
}

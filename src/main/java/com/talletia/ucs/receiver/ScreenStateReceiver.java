/*
 * Handles screen and alarm broadcasts tied to session upkeep. Screen off arms the heartbeat and
 * unsubscribe alarms. Unlocking cancels the heartbeat alarms and, when codecType is 1, cancels the
 * unsubscribe alarm and resubscribes. Each alarm action fires its request while codecType is 1 and
 * cancels its own alarm otherwise, so alarms stop once that state ends. A separate action reports
 * the send result of a pending SMS.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

public class ScreenStateReceiver extends BroadcastReceiver {
    private final static String TAG = ScreenStateReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager dataStore = UCSApplication.getInstance().getDataStore();
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action))
        {
            UcsLog.debug(TAG, " screen is off....");
            // codecType -1 or 6 skips arming, so no alarms start in those states.
            if((SessionManager.codecType == -1) || SessionManager.codecType == 6) {
				return;
			}
            
            ConnectionHelper.registerHeartBeat();
            ConnectionHelper.registerUnsub();
        }
        else if(Intent.ACTION_USER_PRESENT.equals(action))
        {
            UcsLog.debug(TAG, " screen is on....");
            if((SessionManager.codecType == -1) || SessionManager.codecType == 6) {
				return;
			}
            
            ConnectionHelper.cancelHeartBeatUdp();
            ConnectionHelper.cancelHeartBeatPublish();
            ConnectionHelper.cancelHeartBeatRegister();
            if(SessionManager.codecType == 1)
            {
            	ConnectionHelper.cancelUnsub();
            	// Resubscribes the RLS with deviceId. The list named by accessToken is
            	// resubscribed only if the group registry still holds it.
            	ImsRequests.subscribeRls(SessionManager.deviceId);
            	if(SessionManager.accessToken != null && dataStore.getGroupRegistry().containsGroup(SessionManager.accessToken))
            		ImsRequests.subscribeOneList(SessionManager.accessToken);
            }
        }
        else if(intent.getAction().equals("alarmreceiver_udp"))
        {
        	// Each heartbeat alarm maps to its own UI command, 22, 23 or 24, and cancels itself
        	// when codecType is no longer 1.
        	if(SessionManager.codecType != 1)
        	{
        		ConnectionHelper.cancelHeartBeatUdp();
        	}else{
        		UcsLog.error(TAG, "AlarmManager udp click!");
        		ImsRequests.dispatchUiCmd(22);
        	}
        }else if(intent.getAction().equals("alarmreceiver_publish"))
        {
        	if(SessionManager.codecType != 1)
        	{
        		ConnectionHelper.cancelHeartBeatPublish();
        	}else{
        		UcsLog.error(TAG, "AlarmManager publish click!");
        		ImsRequests.dispatchUiCmd(23);
        	}
        }else if(intent.getAction().equals("alarmreceiver_register"))
        {
        	if(SessionManager.codecType != 1)
        	{
        		ConnectionHelper.cancelHeartBeatRegister();
        	}else{
        		UcsLog.error(TAG, "AlarmManager register click!");
        		ImsRequests.dispatchUiCmd(24);
        	}
        }else if(intent.getAction().equals("alarmreceiver_kickout"))
        {
        	UcsLog.debug(TAG, "kickout click!");
        	// When debugMode is false the kick-out alarm is cancelled instead of triggering a
        	// relogin.
        	if(!SessionManager.debugMode)
        	{
        		ConnectionHelper.cancelKickOutRelogin();
        	}else{
        		UcsLog.debug(TAG, "kickout click!222");
        		ConnectionHelper.relogin();
        	}
        }else if(intent.getAction().equals("alarmreceiver_unsub"))
        {
        	// Unsubscribing also requires the app's service to be running; otherwise the unsub
        	// alarm is cancelled.
        	if(SessionManager.codecType == 1 && CommonUtil.isServiceRunning(context.getPackageName()))
        	{
        		UcsLog.debug(TAG, "run starts,unsub ...");
        		ImsRequests.unSubscribeAll();
        		if(SessionManager.accessToken != null && dataStore.getGroupRegistry().containsGroup(SessionManager.accessToken))
                	ImsRequests.unSubscribe(SessionManager.accessToken);
        	}else{
        		ConnectionHelper.cancelUnsub();
        	}
        }
        else if(intent.getAction().equals("action_send_sms"))
        {
        	String smsId=intent.getStringExtra("smsId");
        	// The pending map ties an SMS id to a URI. Removing the entry means a second result
        	// for the same id finds null and is ignored.
        	String cUri= (String) dataStore.getEntityStore().getPendingSms().get(smsId);
        	
        	if(cUri != null)
        	{
        		dataStore.getEntityStore().getPendingSms().remove(smsId);
        		UcsLog.debug(TAG, "ACTION_SEND_SMS: " + this.getResultCode());
				Message msg = Message.obtain();
				msg.what = 20;
				msg.obj = cUri;
				msg.arg1 = 1;
				// A positive result code gives arg2 0 and anything else gives 1; for example,
				// Activity.RESULT_OK, which is -1, gives 1.
				if (this.getResultCode() > 0) {
					msg.arg2 = 0;
				} else {
					msg.arg2 = 1;
				}
				CommonUtil.broadcastMessage(msg);
        	}
        }
    }

}

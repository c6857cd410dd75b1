/*
 * Turns phone call broadcasts into app messages. Outgoing calls send 10018 with the dialled
 * number. Incoming calls are tracked across separate broadcasts through the static ringing flag
 * and incomingNumber: ringing sends 10015, going off-hook after ringing sends 10016, and returning
 * to idle after ringing sends 10017 and clears the flag.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

public class PhoneStateReceiver extends BroadcastReceiver {
    private final static String TAG = PhoneStateReceiver.class.getSimpleName();
	/**
	 * Static, so it carries state from one broadcast to the next whichever receiver instance
	 * handles them.
	 */
	public static boolean ringing=false;
	public static String incomingNumber=null;

    @Override
    public void onReceive(Context context, Intent intent) {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		//监听电话去电广播
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			ringing = false;
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			UcsLog.error(TAG, "[onReceive OutGoingCall] call OUT : " + phoneNumber);
			
			Message msg = Message.obtain();
			msg.what=10018;
			msg.obj=phoneNumber;
			
			CommonUtil.broadcastMessage(msg);
		}else {
			//监听电话来电广播
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				ringing = true;
				incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				UcsLog.error(TAG, "[onReceive InComingCall] RINGING : " + incomingNumber);
				
				Message msg = Message.obtain();
				msg.what=10015;
				msg.obj=incomingNumber;
				
				CommonUtil.broadcastMessage(msg);
				break;
			// Off-hook without a prior ring sends nothing. After a ring, ringing stays true here
			// so the later idle state still reports 10017.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (ringing) {
					UcsLog.error(TAG, "[onReceive InComingCall] ACCEPT : " + incomingNumber);
					
					msg = Message.obtain();
					msg.what=10016;
					msg.obj=incomingNumber;
					
					CommonUtil.broadcastMessage(msg);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (ringing) {
					ringing = false;
					UcsLog.info(TAG, "[onReceive InComingCall] IDLE : " + incomingNumber);
					
					Message msg1 = Message.obtain();
					msg1.what=10017;
					msg1.obj=incomingNumber;
					
					CommonUtil.broadcastMessage(msg1);
				}
				break;
			}
		}
    }
}

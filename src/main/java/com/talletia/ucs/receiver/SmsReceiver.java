/*
 * Collects incoming SMS parts whose sender starts with 106 and whose body contains the fixed
 * marker text. Their bodies are joined in PDU order and broadcast as message 86. Each part is
 * tested on its own, so a part lacking the marker is dropped, and nothing is broadcast when no
 * part matches.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;

import com.talletia.ucs.media.CommonUtil;

public class SmsReceiver extends BroadcastReceiver {
    private final static String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) { 
	    		// The pdus extra is read as an Object array holding one raw PDU byte array per
	    		// message part.
	    		Object[] pdus = (Object[])bundle.get("pdus"); 
		    	SmsMessage[] msg = new SmsMessage[pdus.length];  
		    	StringBuffer strbuf = new StringBuffer();
		    	for (int i = 0; i < pdus.length; i++) {  
		    		msg[i] = SmsMessage.createFromPdu((byte[])pdus[i]); 
		    		if(msg[i].getOriginatingAddress().startsWith("106") && msg[i].getMessageBody().contains("视约")){
		    			strbuf.append(msg[i].getMessageBody());	    			
		    		}
		    	}  
		    	
		    	if(strbuf.length()>0)
		    	{
			    	Message message=Message.obtain();
					message.what=86;
					message.obj=strbuf.toString();
					CommonUtil.broadcastMessage(message);		    		
		    	}
            }
    	}
    }
}

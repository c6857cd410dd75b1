/*
 * Fires once, 60 s after LoginHandler.onUpdateStart. If the state is still 0, it fails the login
 * by moving to -1 and broadcasting result code 5, the same code notifyLoginStatus sends for status
 * 3. Moving to -1 makes later status and error callbacks for that attempt be ignored.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.TimerTask;

/**
 * The login timeout timer.
 */
final class LoginTimeoutTask extends TimerTask{
    final LoginHandler outer;
    
    LoginTimeoutTask(LoginHandler outerInstance) {
        super();
        outer = outerInstance;
    }
    
    @Override
    public final void run() {
        if (SessionManager.codecType == 0) {
            UcsLog.debug(LoginHandler.TAG, "LoggingStartTimer, TIMEOUT");      
            SessionManager.codecType = -1;
            
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 5;
            CommonUtil.broadcastMessage(msg);
        }
    }
}

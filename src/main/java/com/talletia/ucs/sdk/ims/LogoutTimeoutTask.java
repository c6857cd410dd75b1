/*
 * Broadcasts -100 once, 10 s after LoginHandler.onInstallFinished schedules it, whatever the state
 * is.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;

import java.util.TimerTask;

final class LogoutTimeoutTask extends TimerTask {
    final LoginHandler outer;

    LogoutTimeoutTask(LoginHandler outerInstance) {
        super();
        this.outer = outerInstance;
    }
    
    @Override
    public final void run() {               
        //logout server timeout.
        Message msg = Message.obtain();
        msg.what = -100;
        CommonUtil.broadcastMessage(msg);

    }
}

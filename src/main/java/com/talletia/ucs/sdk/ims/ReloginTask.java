/*
 * Runs every 35 s after LoginHandler.onDownloadFinished and retries the login while the state is 2
 * or 3, using LoginHandler.mReloginRetries as its budget. It cancels itself when the state leaves
 * 2 and 3 or when the budget is used up, and broadcasts message 9 on each tick that passes the
 * state check.
 */
package com.talletia.ucs.sdk.ims;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.TimerTask;

final class ReloginTask extends TimerTask{

    final LoginHandler outer;
    
    ReloginTask(LoginHandler outerInstance) {
        super();
        outer = outerInstance;
    }
    
    @Override
    public final void run() {

        // Stops for good once a login has succeeded or the state otherwise leaves 2 and 3.
        if (SessionManager.codecType != 3
                && SessionManager.codecType != 2) {

            UcsLog.debug(LoginHandler.TAG, "reloginStartTimer cancel");

            cancel();
            return ;
        }

        // Without a network, no attempt is made and no try is used. With 3 tries, attempts go out
        // at 35, 70 and 105 s; at 140 s the count is 0, so the task cancels itself and leaves the
        // state at 2.
        if (NetWorkReceiver.isNetworkAvailable()) {
            if (outer.mReloginRetries > 0) {
                // relogin acts only in state 2. If an earlier attempt left the state at 3, this
                // tick still uses up a try.
                ConnectionHelper.relogin();
                outer.mReloginRetries--;
                UcsLog.debug(LoginHandler.TAG, "reloginStartTimer: " + outer.mReloginRetries);
            } else {
                cancel();
                
                SessionManager.codecType = 2;
                UcsLog.debug(LoginHandler.TAG, "reloginStartTimer: LINK_LOST");

            }
        }
        UcsLog.debug(LoginHandler.TAG, "reloginStartTimer, schedule click");

        // Sent on every tick that passes the state check, including the final one.
        Message msg = Message.obtain();
        msg.what = 9;
        CommonUtil.broadcastMessage(msg);
    }
}

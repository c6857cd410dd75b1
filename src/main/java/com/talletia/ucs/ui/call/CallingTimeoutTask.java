/*
 * Timer task that, on each run, stops itself once SessionManager.loggedIn is true and otherwise
 * hangs up the waiting call.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.sdk.service.SessionManager;

import java.util.TimerTask;

final class CallingTimeoutTask extends TimerTask
{
    final CallingWaitingActivity activity;
    
    CallingTimeoutTask(CallingWaitingActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        // 停止计时
        if (SessionManager.loggedIn)
        {
            // cancel only stops future runs of this task; the timer itself keeps running.
            cancel();
        }
        // 否则挂断通话
        else
        {
            activity.hangupCall();
        }
    }
    
}

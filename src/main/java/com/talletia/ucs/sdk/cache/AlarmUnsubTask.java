/*
 * Timer task that, whenever its Timer runs it, sends an asynchronous broadcast with action
 * "alarmreceiver_unsub" from the application context for any receiver registered for that action.
 */
package com.talletia.ucs.sdk.cache;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.TimerTask;

final class AlarmUnsubTask extends TimerTask
{
    final AlarmTimers alarmTimers;
    
    AlarmUnsubTask(AlarmTimers paramAlarmTimer)
    {
        alarmTimers = paramAlarmTimer;
    }
    
    @Override
    public final void run()
    {
        Intent intent = new Intent("alarmreceiver_unsub");
        UCSApplication.getInstance().sendBroadcast(intent);
    }
}

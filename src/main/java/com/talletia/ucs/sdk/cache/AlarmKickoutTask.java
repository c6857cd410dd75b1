/*
 * Timer task that, each time its Timer fires it, sends an asynchronous broadcast with action
 * "alarmreceiver_kickout" from the application context, so any receiver registered for that action
 * reacts.
 */
package com.talletia.ucs.sdk.cache;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.TimerTask;

final class AlarmKickoutTask extends TimerTask
{
    final AlarmTimers alarmTimers;
    
    AlarmKickoutTask(AlarmTimers paramAlarmTimer)
    {
        alarmTimers = paramAlarmTimer;
    }
    
    @Override
    public final void run()
    {
        Intent intent = new Intent("alarmreceiver_kickout");
        UCSApplication.getInstance().sendBroadcast(intent);
    }
}

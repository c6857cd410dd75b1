/*
 * Timer task that, whenever its Timer runs it, sends an asynchronous broadcast with action
 * "alarmreceiver_publish" from the application context for any receiver listening for that action.
 */
package com.talletia.ucs.sdk.cache;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.TimerTask;

final class AlarmPublishTask extends TimerTask
{
    final AlarmTimers alarmTimers;
    
    AlarmPublishTask(AlarmTimers paramAlarmTimer)
    {
        alarmTimers = paramAlarmTimer;
    }
    
    @Override
    public final void run()
    {
        Intent intent = new Intent("alarmreceiver_publish");
        UCSApplication.getInstance().sendBroadcast(intent);
    }
}

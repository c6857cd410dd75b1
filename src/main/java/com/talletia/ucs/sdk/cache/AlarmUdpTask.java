/*
 * Timer task that, each time its Timer fires it, broadcasts an Intent with action
 * "alarmreceiver_udp" from the application context.
 */
package com.talletia.ucs.sdk.cache;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.TimerTask;

final class AlarmUdpTask extends TimerTask {

	final AlarmTimers alarmTimers;

	AlarmUdpTask(AlarmTimers paramAlarmTimer)
	{
		alarmTimers = paramAlarmTimer;
	}

	@Override
	public final void run()
	{
		Intent intent = new Intent("alarmreceiver_udp");
		UCSApplication.getInstance().sendBroadcast(intent);
	}
}

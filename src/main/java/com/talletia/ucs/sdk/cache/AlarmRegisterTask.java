/*
 * Timer task that, each time its Timer fires it, broadcasts an Intent with action
 * "alarmreceiver_register" through the application context to any receiver registered for it.
 */
package com.talletia.ucs.sdk.cache;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.TimerTask;

final class AlarmRegisterTask extends TimerTask {
	final AlarmTimers alarmTimers;

	AlarmRegisterTask(AlarmTimers paramAlarmTimer) {
		alarmTimers = paramAlarmTimer;
	}

	@Override
	public final void run() {
		Intent intent = new Intent("alarmreceiver_register");
		UCSApplication.getInstance().sendBroadcast(intent);
	}
}

package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络诊断：收到消息应用的广播时关闭诊断页面
 */
final class DiagnoseReceiver extends BroadcastReceiver {

	/**
	 * Any broadcast this receiver gets closes the diagnosis screen; the intent is not inspected.
	 */
	private final DiagnoseNetworkActivity activity;

	DiagnoseReceiver(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}

/*
 * Runs on the handler's thread and applies scan events and list button actions to
 * NetworkActivity_new by message code. It ignores every message once the activity is finishing.
 */
package com.evletra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evletra.common.RouterConfig;
import com.evletra.core.LoginService2;
import com.evletra.scan.DeviceScanResult;

import java.util.HashMap;

/**
 * 设备列表：扫描结果和列表中按钮的消息。
 * 1 发现设备(obj为DeviceScanResult)，2 扫描进度(arg1)，3 扫描结束，
 * 4 禁用设备(obj为RouterConfig，命令1104)，5 解除禁用(obj为RouterConfig，命令1105)
 */
final class DeviceListHandler extends Handler {

	private final NetworkActivity_new activity;

	DeviceListHandler(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		// Marks the scan finished before running the finish handling. It then schedules
		// cleanupRunnable after refreshDelay, but only if the activity's handler exists.
		case 1:
			activity.onDeviceFound((DeviceScanResult) msg.obj);
			break;
		case 2:
			// arg1 is the percentage: a value of 40 sets the bar's progress to 40 and the label to
			// "40%".
			activity.progressBar.setProgress(msg.arg1);
			activity.progressText.setText(msg.arg1 + "%");
			break;
		case 3:
			NetworkActivity_new.markScanFinished(activity);
			NetworkActivity_new.onScanFinished(activity);
			if (activity.handler != null) {
				activity.handler.postDelayed(activity.cleanupRunnable, activity.refreshDelay);
			}
			break;
		// Codes 4 and 5 share one path and pick command 1104 or 1105 from msg.what. Without a
		// deviceListener the action is dropped and the scan layout stays visible.
		case 4:
		case 5:
			if (activity.deviceListener != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("MAC", ((RouterConfig) msg.obj).getMac());
				LoginService2.getInstance().request(activity, msg.what == 4 ? 1104 : 1105, params,
						activity.deviceListener);
				activity.scanLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}

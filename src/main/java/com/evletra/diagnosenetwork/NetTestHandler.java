/*
 * Collects the speed test and ping results on the UI thread. Message 1000 stores the speeds and
 * their texts. Message 1001 ends the test and records history. It may then open QosDialogActivity
 * with every figure as extras.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evletra.data.DiagnoseDataManager;
import com.evletra.speedtestinterface.SpeedTestResult;

/**
 * 网络质量检测：消息1000为测速结果，消息1001为PING结果（检测结束）。
 * 结束时记录历史，网络质量有问题时打开网络质量对话框。
 */
final class NetTestHandler extends Handler {

	private final StepFourNetTestFragment fragment;

	NetTestHandler(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Late results after the fragment is destroyed or detached are dropped.
		if (fragment.destroyed || fragment.getActivity() == null) {
			return;
		}
		if (msg.what == 1000) {
			SpeedTestResult result = (SpeedTestResult) msg.obj;
			// The raw speeds are kept even on failure; only the texts switch to "--".
			fragment.downloadSpeed = result.downloadSpeed;
			fragment.uploadSpeed = result.uploadSpeed;
			fragment.downloadSpeedText = result.success ? StepFourNetTestFragment.formatSpeed(result.downloadSpeed) : "--";
			fragment.uploadSpeedText = result.success ? StepFourNetTestFragment.formatSpeed(result.uploadSpeed) : "--";
			fragment.downloadText.setText(fragment.downloadSpeedText);
			fragment.uploadText.setText(fragment.uploadSpeedText);
		} else if (msg.what == 1001) {
			fragment.pingDelay = msg.arg1;
			fragment.pingLost = msg.arg2;
			// The jitter arrives boxed in obj because arg1 and arg2 already hold delay and loss
			// percent.
			fragment.pingJitter = (Integer) msg.obj;
			fragment.latencyText.setText(fragment.pingDelay + "ms  丢包" + fragment.pingLost + "%  抖动"
					+ fragment.pingJitter + "ms");
			fragment.testing = false;
			fragment.finished = true;
			// The optimize button appears only for an interference index above 3.
			fragment.optimizeButton.setVisibility(fragment.disturbIndex > 3 ? View.VISIBLE : View.GONE);
			fragment.showResult();
			DiagnoseDataManager.getInstance().addHistory("网络质量：下载" + fragment.downloadSpeedText + "，上传"
					+ fragment.uploadSpeedText + "，延时" + fragment.pingDelay + "ms");
			showQosDialog();
		}
	}

	/** 干扰大、传输质量差、速度慢或信号弱时给出建议 */
	private void showQosDialog() {
		// The signal is 1 when the weak-signal layout is visible and 3 otherwise, so "signal < 3"
		// means weak.
		int signal = fragment.weakSignalLayout.getVisibility() == View.VISIBLE ? 1 : 3;
		// Any one problem is enough. Example: index 2, delay 50, download speed 80 opens the
		// dialog, because 80 is below 100.
		if (fragment.disturbIndex > 3 || fragment.pingDelay > 400 || fragment.downloadSpeed < 100 || signal < 3) {
			Intent intent = new Intent(fragment.getActivity(), QosDialogActivity.class);
			intent.putExtra("speed", fragment.downloadSpeed);
			intent.putExtra("speed_string", fragment.downloadSpeedText);
			intent.putExtra("wifi_signal", signal);
			intent.putExtra("wifi_disturb_index", fragment.disturbIndex);
			intent.putExtra("pingdelay", fragment.pingDelay);
			intent.putExtra("pinglost", fragment.pingLost);
			intent.putExtra("pingdoudong", fragment.pingJitter);
			intent.putExtra("ssid", fragment.wifiSsid);
			fragment.startActivity(intent);
		}
	}
}

/*
 * Moves ping results to the fragment's UI handler as message 1001. Delay goes in arg1, loss in
 * arg2 and jitter boxed in obj. The result is dropped when the handler is null or the fragment is
 * destroyed.
 */
package com.evletra.diagnosenetwork;

/**
 * 网络质量检测：PING结果（平均延时毫秒、丢包率%、平均抖动毫秒）交给界面线程，消息1001
 */
final class PingResultCallback {

	private final StepFourNetTestFragment fragment;

	PingResultCallback(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	void onPingResult(int delay, int lost, int jitter) {
		if (fragment.uiHandler != null && !fragment.destroyed) {
			fragment.uiHandler.obtainMessage(1001, delay, lost, jitter).sendToTarget();
		}
	}
}

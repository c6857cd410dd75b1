/*
 * Starts the fragment's speed test off the UI thread, unless the fragment is already destroyed.
 */
package com.evletra.diagnosenetwork;

/**
 * 网络质量检测：开始测速
 */
final class NetTestThread extends Thread {

	private final StepFourNetTestFragment fragment;

	NetTestThread(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.destroyed) {
			StepFourNetTestFragment.startSpeedTest(fragment);
		}
	}
}

/*
 * Receives one speed-test result per run, on the test thread.
 */
package com.evletra.speedtestinterface;

/**
 * 测速结果监听，在测速线程中回调
 */
public interface SpeedTestListener {

	void onSpeedTestResult(SpeedTestResult result);
}

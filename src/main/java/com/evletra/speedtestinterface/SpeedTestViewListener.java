/*
 * Updates the speed-test page from a result. It resets the running and finished flags and shows
 * the values. It then turns the needle to the download speed and, one second later, to the upload
 * speed.
 */
package com.evletra.speedtestinterface;

import android.view.View;

/**
 * 把测速结果显示到测速页面：先转动指针到下载速度，再转到上传速度
 */
final class SpeedTestViewListener implements SpeedTestListener {

	private final SpeedTestActivity activity;

	SpeedTestViewListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpeedTestResult(final SpeedTestResult result) {
		// Results arrive on the test thread, so the view work is moved to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.running = false;
				activity.finished = true;
				activity.progressLayout.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
				activity.startButton.setEnabled(true);
				activity.ipText.setText(result.ip == null ? "" : result.ip);
				activity.serverText.setText(result.server == null ? "" : result.server);
				// On failure the speeds and ping are left as they were and no animation runs.
				if (!result.success) {
					activity.resultText.setText("测速失败，请检查网络连接");
					return;
				}
				activity.downloadSpeedText.setText(result.downloadSpeed + "KB/s");
				activity.uploadSpeedText.setText(result.uploadSpeed + "KB/s");
				activity.pingText.setText(result.ping + "ms");
				activity.resultText.setText("测速完成");
				activity.animateDown(result.downloadSpeed);
				// The delay lets the download animation play before the needle moves to the upload
				// value.
				activity.needle.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.animateUp(result.uploadSpeed);
					}
				}, 1000);
			}
		});
	}
}

/*
 * Starts a speed test from the page's button, ignoring clicks while a test is in progress.
 */
package com.evletra.speedtestinterface;

import android.view.View;

/**
 * 开始测速
 */
final class StartTestClickListener implements View.OnClickListener {

	private final SpeedTestActivity activity;

	StartTestClickListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finished为false时正在测速
		if (!activity.finished) {
			return;
		}
		activity.finished = false;
		activity.running = true;
		// 指针绕图片中心旋转
		activity.screenCenterX = activity.needle.getWidth() / 2;
		activity.screenCenterY = activity.needle.getHeight() / 2;
		activity.startButton.setEnabled(false);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.resultText.setText("正在测速…");
		// The listener is set before start so the new run's result reaches this page.
		SpeedTestManager.getInstance().setListener(activity.speedListener);
		SpeedTestManager.getInstance().start();
	}
}

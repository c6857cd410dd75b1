/*
 * Click handler for retrying a failed internet check. It restarts the check a limited number of
 * times, then sends the user back to WAN setup.
 */
package com.evletra.initialsetting;

import android.content.Intent;
import android.view.View;

/**
 * 检测上网：失败后重新检测；连续失败两次后改为重新进行上网设置
 */
final class RetryClickListener implements View.OnClickListener {

	private final InitialSettingInternetActivity activity;

	RetryClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Example: retryCount goes 0 to 1 on the first retry and 1 to 2 on the second. The third
		// click opens the PPPoE setup page and leaves this one.
		if (activity.retryCount >= 2) {
			activity.startActivity(new Intent(activity, InitialSettingPPPOEActivity.class));
			activity.exitActivity();
			return;
		}
		activity.retryCount++;
		activity.needsRetry = false;
		activity.resultLayout.setVisibility(View.GONE);
		activity.checkingLayout.setVisibility(View.VISIBLE);
		// The task is removed before it is posted again, so it is never queued twice.
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.handler.post(activity.timeoutTask);
	}
}

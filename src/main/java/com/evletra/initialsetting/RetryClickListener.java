package com.evletra.initialsetting;

import android.view.View;

/**
 * 检测上网：失败后重新检测；连续失败两次后改为重新设置
 */
final class RetryClickListener implements View.OnClickListener {

	private final InitialSettingInternetActivity activity;

	RetryClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.retryCount >= 2) {
			new SettingsClickListener(activity).onClick(v);
			return;
		}
		activity.retryCount++;
		activity.needsRetry = false;
		activity.resultLayout.setVisibility(View.GONE);
		activity.checkingLayout.setVisibility(View.VISIBLE);
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.handler.post(activity.timeoutTask);
	}
}

/*
 * Click handler for the finish button. It behaves the same as pressing back.
 */
package com.evletra.initialsetting;

import android.view.View;

/**
 * 检测上网：完成
 */
final class DoneClickListener implements View.OnClickListener {

	private final InitialSettingInternetActivity activity;

	DoneClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

package com.evletra.initialsetting;

import android.content.Intent;
import android.view.View;

/**
 * 检测上网：重新进行上网设置
 */
final class SettingsClickListener implements View.OnClickListener {

	private final InitialSettingInternetActivity activity;

	SettingsClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, InitialSettingPPPOEActivity.class));
		activity.exitActivity();
	}
}

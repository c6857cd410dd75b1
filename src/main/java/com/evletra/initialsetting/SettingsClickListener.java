/*
 * Click handler that opens the admin password dialog by reusing AdminPasswordSpan's click logic;
 * no span is attached to any text here.
 */
package com.evletra.initialsetting;

import android.view.View;

/**
 * 检测上网：上网正常后修改路由器管理员密码
 */
final class SettingsClickListener implements View.OnClickListener {

	private final InitialSettingInternetActivity activity;

	SettingsClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AdminPasswordSpan(activity).onClick(v);
	}
}

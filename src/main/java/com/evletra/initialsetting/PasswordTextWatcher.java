/*
 * Text watcher that stores the typed password on the activity and updates the dialog's star
 * rating.
 */
package com.evletra.initialsetting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 修改管理员密码：按密码强度显示星级（含符号、数字、字母越多越强）
 */
final class PasswordTextWatcher implements TextWatcher {

	private final InitialSettingInternetActivity activity;

	PasswordTextWatcher(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored on every change, including before the rating bar exists.
		activity.password = s.toString();
		// The rating bar is null until AdminPasswordSpan builds the dialog.
		if (activity.ratingBar != null) {
			// isValidPassword：数值越小强度越高，不足6位为2
			activity.ratingBar.setRating(s.length() < 6 ? 0 : 3 - InitialSettingInternetActivity.isValidPassword(s.toString()));
		}
	}
}

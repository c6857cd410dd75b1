/*
 * Text watcher that strips every whitespace character from the admin name as the user types.
 */
package com.evletra.initialsetting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 修改管理员密码：用户名不能含空白字符
 */
final class NameTextWatcher implements TextWatcher {

	private final InitialSettingInternetActivity activity;

	NameTextWatcher(InitialSettingInternetActivity activity) {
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
		String name = s.toString().replaceAll("\\s", "");
		// Replacing the text calls afterTextChanged again, but on that pass the text is already
		// clean, so nothing changes and there is no loop. Example: "ad min" becomes "admin".
		if (!name.equals(s.toString())) {
			s.replace(0, s.length(), name);
		}
	}
}

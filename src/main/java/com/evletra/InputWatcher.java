/*
 * Subclasses supply clean(). afterTextChanged replaces the whole text only when cleaning changed
 * it. This also ends the re-entry that the replacement triggers, because the second pass finds
 * nothing left to change.
 */
package com.evletra;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 我的路由对话框输入框的过滤：输入变化后把内容替换为clean()的结果
 */
abstract class InputWatcher implements TextWatcher {

	final MyRouterActivity activity;

	InputWatcher(MyRouterActivity activity) {
		this.activity = activity;
	}

	abstract String clean(String text);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String cleaned = clean(s.toString());
		if (!cleaned.equals(s.toString())) {
			s.replace(0, s.length(), cleaned);
		}
	}
}

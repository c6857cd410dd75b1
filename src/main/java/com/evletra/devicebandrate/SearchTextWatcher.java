/*
 * Filters the activity's device adapter by the full text after every edit; the before and during
 * hooks do nothing.
 */
package com.evletra.devicebandrate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 带宽管理：按输入筛选设备
 */
final class SearchTextWatcher implements TextWatcher {

	private final BandWidthManagerActivity activity;

	SearchTextWatcher(BandWidthManagerActivity activity) {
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
		// The adapter may not exist yet while the list is still loading; input before then is not
		// filtered.
		if (activity.deviceAdapter != null) {
			activity.deviceAdapter.filter(s.toString());
		}
	}
}

/*
 * Delegates to a fresh SubmitClickListener, so the title-bar save obeys the same guards and
 * empty-edit toast.
 */
package com.evletra.devicebandrate;

import android.view.View;

/**
 * 带宽管理：标题栏的保存与提交按钮相同
 */
final class SaveClickListener implements View.OnClickListener {

	private final BandWidthManagerActivity activity;

	SaveClickListener(BandWidthManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new SubmitClickListener(activity).onClick(v);
	}
}

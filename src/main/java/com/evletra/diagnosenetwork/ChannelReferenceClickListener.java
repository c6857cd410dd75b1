/*
 * Explains the current WiFi interference index in a dialog. The index is read from the fragment at
 * click time. The dialog's only button just dismisses it.
 */
package com.evletra.diagnosenetwork;

import android.app.AlertDialog;
import android.view.View;

/**
 * 网络质量检测：WiFi信道干扰说明
 */
final class ChannelReferenceClickListener implements View.OnClickListener {

	private final StepFourNetTestFragment fragment;

	ChannelReferenceClickListener(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(fragment.getActivity()).setTitle("信道参考")
				.setMessage("当前WiFi干扰指数为" + fragment.disturbIndex + "，即附近使用重叠信道的较强WiFi数量，大于3时干扰较大。\n"
						+ "2.4G的1、6、11信道互不重叠，可在路由器中改用附近较少使用的信道，或点击一键优化。")
				.setPositiveButton("知道了", null).show();
	}
}

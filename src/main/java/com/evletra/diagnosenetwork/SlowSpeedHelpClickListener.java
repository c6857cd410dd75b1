/*
 * Click handler that opens a dialog with tips for slow network speed. The dialog is built from the
 * fragment's activity.
 */
package com.evletra.diagnosenetwork;

import android.app.AlertDialog;
import android.view.View;

/**
 * 网络质量检测：网速慢的处理建议
 */
final class SlowSpeedHelpClickListener implements View.OnClickListener {

	private final StepFourNetTestFragment fragment;

	SlowSpeedHelpClickListener(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The null positive-button listener means "知道了" only dismisses the dialog.
		new AlertDialog.Builder(fragment.getActivity()).setTitle("网速慢怎么办")
				.setMessage("1、靠近路由器，减少墙体遮挡；\n2、检查是否有设备在大量下载，可在带宽管理中限制其带宽；\n"
						+ "3、重启路由器和光猫；\n4、仍然很慢时请联系宽带运营商。")
				.setPositiveButton("知道了", null).show();
	}
}

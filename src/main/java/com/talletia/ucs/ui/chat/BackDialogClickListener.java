/*
 * Dialog button listener for ShareVideoViewActivity that reuses the activity's own back handling
 * by calling performClick on its btn_back view, so both exit paths run the same code.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.seeyou.mobile.R;

/**
 * 退出确认按钮点击监听
 */
final class BackDialogClickListener implements DialogInterface.OnClickListener {
	final ShareVideoViewActivity activity;

	BackDialogClickListener(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.findViewById(R.id.btn_back).performClick();
	}
}

/*
 * Closes moreMenu and does nothing else, leaving the info screen as it was.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * 关闭“更多”菜单
 */
final class MoreCancelListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	MoreCancelListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		activity.moreMenu.dismiss();
	}
}

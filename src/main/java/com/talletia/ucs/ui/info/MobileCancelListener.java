/*
 * Closes mobileMenu and does nothing else, leaving the info screen as it was.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * 关闭手机号菜单
 */
final class MobileCancelListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	MobileCancelListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		activity.mobileMenu.dismiss();
	}
}

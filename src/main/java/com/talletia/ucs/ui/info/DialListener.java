/*
 * Dismisses mobileMenu and opens the dialer with the friend's mobile number from userInfo.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 拨打好友的手机号
 */
final class DialListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	DialListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		activity.mobileMenu.dismiss();
		// ACTION_DIAL only fills in the number; the user still has to press call, so no call
		// permission is needed.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ activity.userInfo.getMobile()));
		activity.startActivity(dialIntent);
	}
}

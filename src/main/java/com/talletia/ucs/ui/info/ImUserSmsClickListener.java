/*
 * Closes the mobile menu and opens an SMS composer addressed to the shown user's mobile number
 * through an smsto: ACTION_SENDTO intent.
 */
package com.talletia.ucs.ui.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ImUserSmsClickListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	ImUserSmsClickListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		// The menu is dismissed first, so it closes even when no app can take the intent.
		activity.mobileMenu.dismiss();
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ activity.userInfo.getMobile()));
		try {
			activity.startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			// No messaging app on this device.
		}
	}
}

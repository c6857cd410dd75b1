/*
 * Click handler that only closes PersonalInfoActivity's portrait popup.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

final class PersonalDismissClickListener implements View.OnClickListener {
	final PersonalInfoActivity activity;

	PersonalDismissClickListener(PersonalInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View v) {
		activity.portraitPopup.dismiss();
	}
}

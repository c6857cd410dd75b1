/*
 * Positive button of the password-reset success dialog: it reopens LoginActivity with the reset
 * screen's intent and its extras, then finishes the reset screen.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

final class ResetPwdDialogListener implements DialogInterface.OnClickListener {
	private final ResetPwdOverActivity activity;
	final ResetPwdHandler handler;

	ResetPwdDialogListener(ResetPwdHandler handler,
			ResetPwdOverActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.intent.setClass(activity, LoginActivity.class);
		activity.startActivity(activity.intent);
		activity.finish();
	}
}

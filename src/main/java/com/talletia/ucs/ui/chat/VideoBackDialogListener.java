/*
 * Any dialog button simulates a click on the screen's back button, so the choice runs that
 * button's handler; which button was pressed is ignored.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.seeyou.mobile.R;

final class VideoBackDialogListener implements DialogInterface.OnClickListener {
	final VideoViewActivity activity;
	
	VideoBackDialogListener(final VideoViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.findViewById(R.id.btn_back).performClick();
	}
}

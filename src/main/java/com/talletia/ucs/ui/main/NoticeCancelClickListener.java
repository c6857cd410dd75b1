/*
 * Click listener whose only effect is dismissing the PopOperationDialog it was built with; no
 * notice data changes.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class NoticeCancelClickListener implements View.OnClickListener {
	final HomeNoticeActivity activity;
	private final PopOperationDialog dialog;

	NoticeCancelClickListener(HomeNoticeActivity activity, PopOperationDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}

/*
 * Click listener that only dismisses the ShareDialog it holds; nothing is shared or sent.
 */
package com.talletia.ucs.ui.common.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	final ShareDialog dialog;
	
	CancelClickListener(ShareDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}

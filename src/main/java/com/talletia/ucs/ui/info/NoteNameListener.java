/*
 * Dismisses moreMenu first, then hands the editing to ImUserInfoActivity.editNoteName on that
 * activity.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

/**
 * “更多”菜单中的修改备注名
 */
final class NoteNameListener implements View.OnClickListener {
	final ImUserInfoActivity activity;

	NoteNameListener(ImUserInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View argView) {
		activity.moreMenu.dismiss();
		ImUserInfoActivity.editNoteName(activity);
	}
}

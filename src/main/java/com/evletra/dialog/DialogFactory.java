/*
 * Static factory for loading dialogs. It only builds the dialog, and the caller decides when to
 * show it.
 */
package com.evletra.dialog;

import android.content.Context;

/**
 * 对话框创建
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static LoadingDialog createLoadingDialog(Context context, String message) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setLoadingText(message);
		return dialog;
	}
}

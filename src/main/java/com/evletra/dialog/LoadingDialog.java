/*
 * A small dialog with a spinner and one line of text, built in code without a layout file.
 * setLoadingText can change the text while the dialog is open.
 */
package com.evletra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈进度和一行提示文字
 */
public class LoadingDialog extends Dialog {

	private final TextView loadingText;

	public LoadingDialog(Context context) {
		super(context);
		// The no-title feature is requested before setContentView, because Android only accepts
		// window features before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values are raw pixels, not dp, so the spacing looks different on screens of
		// different density.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		loadingText = new TextView(context);
		loadingText.setPadding(20, 0, 0, 0);
		layout.addView(loadingText);
		setContentView(layout);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}
}

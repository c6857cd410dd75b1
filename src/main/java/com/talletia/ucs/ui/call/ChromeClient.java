/*
 * Hooks a WebView's loading progress and full-screen events into ConfOrderWebViewActivity by
 * setting its progress bar, full-screen layout and custom-view fields. Show and hide must pair,
 * because hide acts only while customView is set.
 */
package com.talletia.ucs.ui.call;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 显示加载进度，并把全屏内容放到全屏容器中
 */
final class ChromeClient extends WebChromeClient {
	final ConfOrderWebViewActivity activity;

	ChromeClient(ConfOrderWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The bar shows only strictly between 0 and 100, so both an unstarted page and a finished
		// page hide it.
		activity.progressBar.setVisibility(newProgress > 0 && newProgress < 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		// A second request while a view is already shown is declined at once by telling the
		// WebView that it was hidden.
		if (activity.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		activity.webChromeClient = this;
		activity.fullScreenLayout.setVisibility(View.VISIBLE);
		activity.fullScreenLayout.addView(view);
		activity.customView = view;
		activity.customViewCallback = callback;
	}

	@Override
	public final void onHideCustomView() {
		if (activity.customView != null) {
			activity.fullScreenLayout.removeView(activity.customView);
			activity.customView = null;
			activity.fullScreenLayout.setVisibility(View.GONE);
			activity.customViewCallback.onCustomViewHidden();
		}
	}
}

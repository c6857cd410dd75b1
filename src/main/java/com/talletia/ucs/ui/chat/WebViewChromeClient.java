/*
 * Shows the web page's full-screen custom view inside the activity's container and keeps the
 * progress bar visible only while a page is loading. It also copies each received page title to
 * the activity title. A null customView means no full-screen view is showing.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;
	
	WebViewChromeClient(final WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onHideCustomView() {
		if (activity.customView != null) {
			activity.fullScreenContainer.removeView(activity.customView);
			activity.customView = null;
			activity.fullScreenContainer.setVisibility(View.GONE);
			// The callback is told only after the view has been removed and the container hidden.
			activity.customViewCallback.onCustomViewHidden();
		}
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		// A progress of 0 or 100 hides the bar; for example, 40 shows it.
		if ((newProgress > 0) && (newProgress < 100)) {
			activity.progressBar.setVisibility(View.VISIBLE);
		} else {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onReceivedTitle(final WebView view, final String title) {
		activity.setTitle(title);
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onShowCustomView(final View view, final CustomViewCallback callback) {
		if (activity.customView != null) {
			// A second request while one view is already showing is declined at once through its
			// callback.
			callback.onCustomViewHidden();
		} else {
			activity.chromeClient = this;
			activity.fullScreenContainer.setVisibility(View.VISIBLE);
			activity.fullScreenContainer.addView(view);
			activity.customView = view;
			activity.customViewCallback = callback;

		}
	}

}

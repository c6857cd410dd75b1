/*
 * Unlocks the screen orientation once a page finishes loading. Every navigation is handled here:
 * URLs containing "114so" are dropped, and any other URL is loaded in the same view.
 */
package com.talletia.ucs.ui.chat;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {
	final WebViewActivity activity;
	
	WebViewPageClient(final WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (!url.contains("114so")) {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from handling the URL itself, so blocked URLs go
		// nowhere.
		return true;
	}
}

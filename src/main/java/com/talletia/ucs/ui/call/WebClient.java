/*
 * A WebViewClient that keeps link navigation inside the hosting WebView instead of handing it to
 * another app.
 */
package com.talletia.ucs.ui.call;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接都在本界面中打开
 */
final class WebClient extends WebViewClient {
	final ConfOrderWebViewActivity activity;

	WebClient(ConfOrderWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true means the WebView handles the navigation itself.
		view.loadUrl(url);
		return true;
	}
}

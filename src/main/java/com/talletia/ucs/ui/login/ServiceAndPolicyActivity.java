/*
 * Shows a local HTML page from the app's assets in a WebView with JavaScript enabled; the return
 * button closes the screen.
 */
package com.talletia.ucs.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.common.UcsActivity;

public class ServiceAndPolicyActivity extends UcsActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_and_policy);
		WebView wv = (WebView)findViewById(R.id.service_and_policy_webview);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/index.htm");
	}
	
	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			// Only the return button is handled; any other view id falls through and does nothing.
			case R.id.service_and_policy_return:
				this.finish();
				break;
		}
	}
}

/*
 * Shows the service and policy page bundled in the app's assets in a WebView with JavaScript
 * enabled; the return button closes the screen.
 */
package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.common.UcsActivity;

public class ServiceAndPolicyActivity extends UcsActivity {

    public void doBtnAction(View v) {

        switch (v.getId()) {
            case R.id.service_and_policy_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_and_policy);
        WebView wv = (WebView) findViewById(R.id.service_and_policy_webview);
        WebSettings settings = wv.getSettings();
        // Enabled before loadUrl so the page's scripts can run from the first load.
        settings.setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/index.htm");
    }
}

/*
 * Hosts a WebView that loads the page URL passed in the "uri" extra, with a title and a VIP
 * section that depend on the "isConfDetail" extra. In detail mode it shows the not-VIP view and,
 * when online, sends a VIP status query. Tapping that view opens CaptureActivity with request code
 * 1, and a non-empty "result" it returns is sent to the server with the current user id. A
 * download-complete receiver is registered in onCreate and unregistered in onDestroy, where a
 * non-null webView marks that setup ran.
 */
package com.talletia.ucs.ui.call;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.http.request.HttpRequest;
import com.talletia.ucs.sdk.http.request.RequestTask;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.settings.CaptureActivity;
import com.talletia.ucs.media.CommonUtil;

public class ConfOrderWebViewActivity extends UcsActivity {

    static final String TAG = ConfOrderWebViewActivity.class.getSimpleName();

    ProgressBar progressBar;

    private WebView webView;

    FrameLayout fullScreenLayout;

    WebChromeClient webChromeClient;

    View vipUserView;

    View notVipUserView;

    View customView;

    /**
     * Set while the WebView shows a full-screen custom view. onBackPressed checks it to decide
     * between hiding that view and leaving.
     */
    WebChromeClient.CustomViewCallback customViewCallback = null;

    DownloadManager downloadManager;

    private RelativeLayout parentLayout;

    private WebSettings webSettings;

    private String url;

    private DownloadCompleteReceiver downloadReceiver;

    private boolean confDetail = false;

    /**
     * Click handler chosen by view id. Ids other than the two handled here do nothing.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.not_vip_user:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("queryVip", true);
                // Request code 1 must match the case handled in onActivityResult.
                this.startActivityForResult(intent, 1);
                break;
            case R.id.about_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String result = data.getStringExtra("result");
                    // Nothing is sent when offline or when the capture returned no text.
                    if (CommonUtil.checkNetworkAvailable(true) && !TextUtils.isEmpty(result)) {
                        new HttpRequest(new ScanResultCallback(this)).setUserId(SessionManager.currentUser.getUserId())
                                .setScanResult(result).send();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (customView == null) {
            super.onBackPressed();
        } else {
            // Back hides the custom view instead of finishing, so the first press only leaves full
            // screen.
            webChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the activity handles itself. The top bar is hidden
        // in landscape and restored in portrait, and any other orientation value leaves it as it
        // is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException ex) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("uri");
        // Defaults to false, so the title is the plain one and no VIP query is made.
        confDetail = getIntent().getBooleanExtra("isConfDetail", false);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadCompleteReceiver();
        vipUserView = findViewById(R.id.vip_user);
        notVipUserView = findViewById(R.id.not_vip_user);
        fullScreenLayout = (FrameLayout) findViewById(R.id.fullScreen);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        webView = (WebView) findViewById(R.id.webview);
        // Only detail mode shows the not-VIP entry and asks the server for VIP status, with the
        // answer going to VipQueryCallback.
        if (confDetail) {
            notVipUserView.setVisibility(View.VISIBLE);
            if (CommonUtil.checkNetworkAvailable(true)) {
                new RequestTask(new VipQueryCallback(this)).setUserId(SessionManager.currentUser.getUserId()).send();
            }
        }
        findViewById(R.id.news_shared).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(confDetail ? "多方视频预约详情" : "多方视频预约");
        tv.setVisibility(View.VISIBLE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Overview mode together with a wide viewport fits the page width to the screen. Zoom is
        // turned off so the page stays at that scale.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setDownloadListener(new DownloadListenerImpl(this));
        // The matching unregister is in onDestroy and runs only when webView is non-null, which
        // holds only after this line has run.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            unregisterReceiver(downloadReceiver);
            webView.clearCache(true);
            // The WebView is removed from its parent before destroy, because a WebView must not be
            // destroyed while still attached to the view tree.
            parentLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView's own processing along with the activity.
            webView.onPause();
        }
    }

}

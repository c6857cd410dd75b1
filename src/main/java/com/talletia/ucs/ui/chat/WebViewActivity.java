/*
 * Shows the web page of a news item passed as the serializable "NewsInfo" extra, which
 * DialogueItemListener supplies, in a WebView with JavaScript and plugins enabled. The page URL is
 * the item's link followed by the current user's id, with a SIP prefix added by CommonUtil.
 * onCreate sets up a download-complete receiver and the WebView's page, chrome and download
 * listeners, each given this activity. The receiver and the WebView are torn down in onDestroy.
 * While a full-screen custom view is showing, back closes that view first.
 */
package com.talletia.ucs.ui.chat;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.ShareDialog;

public class WebViewActivity extends UcsActivity
{
    private WebView webView;
    FrameLayout fullScreenContainer;
    private RelativeLayout parentLayout;
    private WebSettings webSettings;
    View customView;
    ProgressBar progressBar;
    DownloadManager downloadManager;
    private ShareDialog shareDialog;
    private NewsItem newsInfo;
    WebChromeClient.CustomViewCallback customViewCallback = null;
    WebChromeClient chromeClient;
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * The return button finishes the screen; the share button opens the dialog built with this
     * news item in onCreate.
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.about_return:
                finish();
                break;
            case R.id.news_shared:
                shareDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * 全屏显示视频时先退出全屏
     */
    @Override
    public void onBackPressed()
    {
        if (customView != null)
        {
            chromeClient.onHideCustomView();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape hides the top bar to give the page the whole screen, and portrait brings
            // it back.
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen is fixed to portrait before the layout is set.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);

        // The extra must be present, because newsInfo is dereferenced right away to build the URL.
        this.newsInfo = (NewsItem) getIntent().getSerializableExtra("NewsInfo");
        String url = newsInfo.getLink() + CommonUtil.addSipPrefix(SessionManager.currentUser.getUserId());

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadCompleteReceiver(this);

        this.shareDialog = new ShareDialog(this, this.newsInfo);

        fullScreenContainer = (FrameLayout) findViewById(R.id.fullScreen);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        webView = (WebView) findViewById(R.id.webview);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webSettings = webView.getSettings();
        // Wide viewport plus overview mode loads pages zoomed out to fit the screen width. Zoom is
        // disabled and the default font size is 16.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setSupportZoom(false);

        webView.setWebViewClient(new WebViewPageClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setDownloadListener(new WebViewDownloadListener(this));

        // Registered here and unregistered in onDestroy. The receiver, given this activity, is
        // told when a DownloadManager download completes.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        webView.loadUrl(url);

    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered first. The cache is then cleared, and the WebView is
        // detached from its parent and emptied before destroy.
        unregisterReceiver(downloadReceiver);
        webView.clearCache(true);
        parentLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause and resume are forwarded so the WebView suspends and restarts its own processing
        // along with the screen.
        webView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
    }

}

/*
 * Stand-in for the WeChat open SDK (not served by any registry): the object ShareDialog keeps as
 * wxApi. Giving it the app id succeeds only when the WeChat app is installed; a request is handed
 * to the WeChat app as a plain text share (title and link), and fails when the app is absent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class b {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private Context context;
    private String appId;

    b(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * ShareDialog passes its app id again right after creating this object; true when the WeChat
     * app is installed.
     */
    public boolean a(String appId) {
        this.appId = appId;
        return installed();
    }

    /** WechatFriendsShareClickListener's share of a web page; false when it cannot be handed on. */
    public boolean a(d req) {
        if (context == null || req == null || req.b == null || !installed()) {
            return false;
        }
        // Only the title and link are passed on, and thumbData is dropped, whereas the WeChat SDK
        // sends the thumbnail with the shared message.
        StringBuilder text = new StringBuilder();
        if (req.b.title != null) {
            text.append(req.b.title);
        }
        if (req.b.mediaObject != null && req.b.mediaObject.webpageUrl != null) {
            text.append(' ').append(req.b.mediaObject.webpageUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        intent.putExtra("appId", appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** ShareDialog.onStop: this object lets go of the context, and later calls fail. */
    public void a() {
        context = null;
    }

    private boolean installed() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

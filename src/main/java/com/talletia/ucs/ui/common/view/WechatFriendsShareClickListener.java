/*
 * Handles taps on the friends_rllayout row by building a webpage message from the SDK classes and
 * sending it through the dialog's wxApi instead of an Android intent. With a news item it uses the
 * item's link, title and a thumbnail of its cover image. Otherwise it uses a fixed address, the
 * share_friend_tips string and the app icon. The dialog is dismissed only after the request is
 * handed to wxApi. A ShareActiveUserRequest tagged FRIEND follows when the network check passes.
 */
package com.talletia.ucs.ui.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.action.ShareActiveUserRequest;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

final class WechatFriendsShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;

    WechatFriendsShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        WXWebpageObject wechatUrl = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(wechatUrl);
        Bitmap bmp;
        if (dialog.shareContent != null)
        {
            wechatUrl.webpageUrl = dialog.shareContent.getLink();
            msg.title = dialog.shareContent.getTitle();
            bmp = CameraFlashUtils.decodeBitmap(dialog.shareContent.getCoverPath());
            // extractThumbnail scales and center-crops the cover to exactly 100 by 100 pixels
            // before it is turned into thumbData.
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, 100, 100);
            msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(thumbBmp);
        }
        else
        {
            wechatUrl.webpageUrl = "http://download.example/app";
            msg.title = dialog.context.getResources().getString(R.string.share_friend_tips);
            bmp = BitmapFactory.decodeResource(dialog.context.getResources(),
                    R.drawable.icon);
            // Unlike the news path, the icon bitmap is used at its own size.
            msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(bmp);//设置缩略图
        }
        
        com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
        req.a = String.valueOf("webpage") + System.currentTimeMillis();
        req.b = msg;
        req.c_3 = 1;
        dialog.wxApi.a(req);
        dialog.dismiss();
        
        if (CommonUtil.checkNetworkAvailable(false))
        {
            new ShareActiveUserRequest().setShareType("FRIEND").send();
        }
    }
}

/*
 * Handles taps on the wechat_rllayout row. It closes the dialog and sends the news title-and-link
 * text or an invitation text through ShareDialog.share, aimed at the package in targetPkgname. It
 * then sends a ShareActiveUserRequest tagged WECHAT if the network check passes.
 */
package com.talletia.ucs.ui.common.view;

import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.action.ShareActiveUserRequest;
import com.talletia.ucs.sdk.service.SessionManager;

final class WechatShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;
    
    WechatShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        String targetPkgname = "com.tencent.mm";
        String msg;
        if (dialog.shareContent != null)
        {
            msg = dialog.shareContent.getTitle() + "\n" + dialog.shareContent.getLink();
        }
        else
        {
            // This invitation uses invite_wechat_tips instead of the invite_friend_tips used by
            // the other text rows; the real-name phrase is added only for a non-empty real name.
            msg = String.format(
                    dialog.context.getResources().getString(R.string.invite_wechat_tips),
                    SessionManager.currentUser.getUserId(),
                    TextUtils.isEmpty(SessionManager.currentUser.getRealName()) ? "" : dialog.context
                            .getResources().getString(R.string.invite_friend_realname,
                                    SessionManager.currentUser.getRealName()));
        }
        dialog.share(dialog.context, "分享到", "我的分享", msg, targetPkgname);
        
        if (CommonUtil.checkNetworkAvailable(false))
        {
            new ShareActiveUserRequest().setShareType("WECHAT").send();
        }
    }
}

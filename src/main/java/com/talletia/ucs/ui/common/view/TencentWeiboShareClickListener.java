/*
 * Handles taps on the tcblog_rllayout row. It closes the dialog, builds the news title-and-link
 * text or the invite_friend_tips invitation, and passes it to ShareDialog.share restricted to the
 * package in targetPkgname. Unlike its sibling text listeners it sends no ShareActiveUserRequest
 * afterwards.
 */
package com.talletia.ucs.ui.common.view;

import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;

final class TencentWeiboShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;
    
    TencentWeiboShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        String targetPkgname = "com.tencent.WBlog";
        String msg;
        if (dialog.shareContent != null)
        {
        	// Title and link are joined by one newline, so title T and link L give T, a line
        	// break, then L.
        	msg = dialog.shareContent.getTitle() + "\n" + dialog.shareContent.getLink();
        }
        else
        {

        	msg = String.format(
        			dialog.context.getResources().getString(R.string.invite_friend_tips),
        			SessionManager.currentUser.getUserId(), TextUtils.isEmpty(SessionManager.currentUser.getRealName())? 
        					"" : dialog.context.getResources().getString(R.string.invite_friend_realname,
                            SessionManager.currentUser.getRealName()));
        }
        dialog.share(dialog.context, "分享到", "我的分享", msg, targetPkgname);
    }
}

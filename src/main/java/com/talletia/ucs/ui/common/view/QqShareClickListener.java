/*
 * Handles taps on the qq_rllayout row of ShareDialog. It closes the dialog, builds a text message
 * and passes it to ShareDialog.share, restricted to the package in targetPkgname. It then sends a
 * ShareActiveUserRequest tagged QQ if the network check passes. With a news item the text is its
 * title and link on two lines; without one it is the invite_friend_tips invitation for the current
 * user.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.action.ShareActiveUserRequest;
import com.talletia.ucs.sdk.service.SessionManager;

final class QqShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;
    
    QqShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");// 纯文本

        String targetPkgname = "com.tencent.mobileqq";

        String msg;
        if (dialog.shareContent != null)
        {
        	msg = dialog.shareContent.getTitle() + "\n" + dialog.shareContent.getLink();
        }
        else
        {

        	// An empty real name makes the second format argument an empty string instead of the
        	// invite_friend_realname phrase.
        	msg = String.format(dialog.context.getResources().getString(R.string.invite_friend_tips),
                    SessionManager.currentUser.getUserId(), TextUtils.isEmpty(SessionManager.currentUser.getRealName())? "" : 
                    	dialog.context.getResources().getString(
                    			R.string.invite_friend_realname,
                    			SessionManager.currentUser.getRealName()));
        }
        dialog.share(dialog.context, "分享到", "我的分享", msg, targetPkgname);
        
        if (CommonUtil.checkNetworkAvailable(false))
        {
            new ShareActiveUserRequest().setShareType("QQ").send();
        }
    }
}

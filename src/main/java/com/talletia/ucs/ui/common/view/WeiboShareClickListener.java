/*
 * Handles taps on the sinablog_rllayout row. It closes the dialog, builds the news title-and-link
 * text or the invite_friend_tips invitation, and passes it to ShareDialog.share restricted to the
 * package in targetPkgname. It then sends a ShareActiveUserRequest tagged WEIBO when the network
 * check passes.
 */
package com.talletia.ucs.ui.common.view;

import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.action.ShareActiveUserRequest;
import com.talletia.ucs.sdk.service.SessionManager;

final class WeiboShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;
    
    WeiboShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        String targetPkgname = "com.sina.weibo";
        String msg;
        if (dialog.shareContent != null)
        {
        	msg = dialog.shareContent.getTitle() + "\n" + dialog.shareContent.getLink();
        }
        else
        {

        	// An empty or null real name leaves the second format argument empty.
        	msg = String.format(
        			dialog.context.getResources().getString(R.string.invite_friend_tips),
        			SessionManager.currentUser.getUserId(), TextUtils.isEmpty(SessionManager.currentUser.getRealName())? 
        					"" : dialog.context.getResources().getString(R.string.invite_friend_realname,
                            SessionManager.currentUser.getRealName()));
        }
        dialog.share(dialog.context, "分享到", "我的分享", msg, targetPkgname);
        
        // The request is sent even if share found no activity, since share only logs that case.
        if (CommonUtil.checkNetworkAvailable(false))
        {
            new ShareActiveUserRequest().setShareType("WEIBO").send();
        }
    }
}

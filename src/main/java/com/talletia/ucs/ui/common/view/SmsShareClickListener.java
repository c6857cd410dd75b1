/*
 * Handles taps on the SMS row. It closes the dialog and builds either the news title-and-link text
 * or the invite_friend_tips invitation for the current user. It then opens a messaging screen with
 * that text in sms_body. It starts its own ACTION_VIEW intent rather than calling
 * ShareDialog.share, and it sends no ShareActiveUserRequest.
 */
package com.talletia.ucs.ui.common.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;

final class SmsShareClickListener implements View.OnClickListener
{
    final ShareDialog dialog;
    
    SmsShareClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();

        // 短信
        String content;
        if (dialog.shareContent != null)
        {
        	content = dialog.shareContent.getTitle() + "\n" + dialog.shareContent.getLink();
        }
        else
        {

        	// The current user's id fills the first argument; the second is the
        	// invite_friend_realname phrase with the real name, or an empty string when the real
        	// name is empty.
        	content = String.format(
        			dialog.context.getResources().getString(R.string.invite_friend_tips),
        			SessionManager.currentUser.getUserId(), TextUtils.isEmpty(SessionManager.currentUser.getRealName())? 
        					"" : dialog.context.getResources().getString(R.string.invite_friend_realname,
                            SessionManager.currentUser.getRealName()));
        } 
        Uri smsToUri = Uri.parse("smsto:");
        Intent intentsms = new Intent(Intent.ACTION_VIEW, smsToUri);
        intentsms.putExtra("sms_body", content);
        intentsms.setType("vnd.android-dir/mms-sms");
        // Without a matching activity, ActivityNotFoundException is caught and nothing is opened.
        try
        {
            dialog.context.startActivity(intentsms);
        }
        catch (ActivityNotFoundException e)
        {
            // No messaging app on this device.
        }
    }
}

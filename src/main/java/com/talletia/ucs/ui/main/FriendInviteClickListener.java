/*
 * Handles one of two options in a friend pop-up, chosen by authRequired. Both read the friend from
 * the clicked view's tag and check the network first. With the flag set, it starts
 * AuthenticationActivity for a result with the user id; otherwise it starts
 * InvitedFriendSmsActivity with name and number. The dialog closes after either start.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.ui.pop.AuthenticationActivity;
import com.talletia.ucs.ui.pop.InvitedFriendSmsActivity;

/**
 * 验证/短信邀请 弹出对话框选项监听事件
 * 
 */
final class FriendInviteClickListener implements View.OnClickListener {
    final FriendActivity activity;
    /**
     * Fixed per listener, so one instance always takes the same branch.
     */
    private final boolean authRequired;

    private final PopOperationDialog dialog;

    FriendInviteClickListener(FriendActivity pactivity,
            boolean flag, PopOperationDialog pdialog) {
        super();
        activity = pactivity;
        authRequired = flag;
        dialog = pdialog;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view must carry the UserInfo as its tag.
        UserInfo userinfo = (UserInfo) view.getTag();
        // Without network the dialog stays open and nothing is started.
        if (!CommonUtil.checkNetworkAvailable(true)) {
            return;
        }

        if (authRequired) {
            Intent intent = new Intent(activity,
                    AuthenticationActivity.class);
            // Only the user id goes to the authentication screen; name and mobile are not passed.
            intent.putExtra("userId", userinfo.getUserId());
            // Request code 1 sends the result back to the activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(activity,
                    InvitedFriendSmsActivity.class);
            // The SMS screen receives the display name and mobile number as two separate extras.
            intent.putExtra("name", userinfo.getBestName());
            intent.putExtra("phoneNumber", userinfo.getMobile());
            activity.startActivity(intent);
        }
        // The dialog is closed only after one of the two screens has been started.
        dialog.dismiss();
    }
}

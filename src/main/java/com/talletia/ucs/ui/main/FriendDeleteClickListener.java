/*
 * Handles the delete choice of a friend-list long-press dialog. It reads the UserInfo kept as the
 * clicked view's tag. If that user's id is still a key of the session store's all-users map, it
 * removes the entry, asks imManager to delete the recommendation and the quick-contact record for
 * that user and owner, and then calls searchFriends. The dialog is dismissed whether or not
 * anything was deleted.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class FriendDeleteClickListener implements View.OnClickListener
{
    /**
     * FriendActivity
     */
    final FriendActivity activity;

    /**
     * 删除提示框
     */
    private final PopOperationDialog dialog;

    /**
     * @param friendlistactivity FriendActivity
     * @param longclickdialog PopOperationDialog
     */
    FriendDeleteClickListener(final FriendActivity friendlistactivity, PopOperationDialog longclickdialog)
    {
        activity = friendlistactivity;
        dialog = longclickdialog;
    }

    /**
     * @param view View
     */
    @Override
    public void onClick(final View view)
    {
        // The view's tag must hold a UserInfo, or the cast throws ClassCastException.
        final UserInfo info = (UserInfo) view.getTag();
        // 判断是否属于未处理的好友
        if (activity.sdkManager.getSessionStore().getAllUsers().containsKey(info.getUserId()))
        {
            activity.sdkManager.getSessionStore().getAllUsers().remove(info.getUserId());
            // 删除好友推荐
            activity.imManager.deleteUserInfo(info.getUserId(), info.getOwnerId());
            // 删除个人分享群
            activity.imManager.deleteFasterContact(info.getUserId(), info.getOwnerId());
            // This runs only after the map entry is gone, so anything searchFriends rebuilds from
            // the store no longer sees this user.
            activity.searchFriends();
        }
        dialog.dismiss();
    }
}

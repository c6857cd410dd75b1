/*
 * Routes a tap on a friend row by the tapped UserInfo: two placeholder ids open the notice or
 * add-friend screens, user types -1 and -2 show the activity's invite popup with true or false,
 * and any other user opens a dialogue screen keyed by the user id. Screens are started from the
 * activity's parent.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;

/**
 * 好友列表Item点击监听事件
 * 
 */
final class FriendItemClickListener implements AdapterView.OnItemClickListener {
    final FriendActivity activity;

    FriendItemClickListener(FriendActivity pactivity) {
        super();
        activity = pactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view,
            int position, long id) {
        UserInfo friend_item = (UserInfo) ((Adapter) adapterview
                .getAdapter()).getItem(position);
        // A null item leaves nothing to open, so the tap is ignored.
        if (friend_item == null) {
            return;
        }
        Intent intent = new Intent();
        // 两个特殊的条目－功能提示和添加好友
        if (friend_item.getUserId().equals("-1")) {
            intent.setClass(activity.getParent(),
                    FriendNoticeActivity.class);
        } else if (friend_item.getUserId().equals("-2")) {
            intent.setClass(activity.getParent(),
                    AddFriendActivity.class);
        } else if (friend_item.getUserType() == -1) {
            FriendActivity.showInvitePopup(activity, friend_item, true);
            return;
        } else if (friend_item.getUserType() == -2) {
            FriendActivity.showInvitePopup(activity,
                    friend_item, false);
            return;
        } else {
            intent.putExtra("DialogueURI",
                    friend_item.getUserId());
            // 按用户类型跳转到公众会话或普通会话界面
            if (friend_item.getUserType() == 1) {
                intent.setClass(activity.getParent(),
                        PublicDialogueActivity.class);
            } else {
                intent.setClass(activity.getParent(),
                        DialogueActivity.class);
            }
        }
        activity.getParent().startActivity(intent);
    }

}

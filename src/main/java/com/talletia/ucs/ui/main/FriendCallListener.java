/*
 * Starts a call to the friend at a given list position once the network check and the call check
 * both pass; when either check fails it calls closeItem on the activity's friend list and starts
 * nothing.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.main.view.ItemPositionListener;

/**
 * 好友列表条目回调：检查网络与呼叫条件后发起呼叫
 * 
 */
final class FriendCallListener implements ItemPositionListener {
    final FriendActivity activity;

    FriendCallListener(FriendActivity friendactivity) {
        super();
        activity = friendactivity;
    }

    @Override
    public final void onItemPosition(AdapterView adapterview, int i) {
        // 没有网络
        if (!CommonUtil.checkNetworkAvailable(true)) {
            activity.friendList.closeItem();
            return;
        }
        UserInfo userinfo = (UserInfo) ((Adapter) adapterview
                .getAdapter()).getItem(i);
        // 是否可以正常的拨打
        if (!CommonUtil.checkCallable(userinfo.getUserId(), 1)) {
            activity.friendList.closeItem();
            return;
        }
        // Behaviour is recorded only after both checks pass, right before the call screen opens.
        CommonUtil.recordUserBehaviour("IMAGEVC");

        // CallingWaitingActivity receives the friend's user id as "userUri" and the call type as
        // the string "2".
        Intent intent = new Intent(activity, CallingWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userUri", userinfo.getUserId());
        bundle.putString("callType", "2");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

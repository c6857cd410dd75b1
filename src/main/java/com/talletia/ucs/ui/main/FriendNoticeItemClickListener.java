/*
 * Opens a screen for a tapped friend notice. The GroupJoinRequest at the tapped position is
 * fetched from the activity's adapter, and its status picks the target. Status 1 or lower opens
 * the invitation screen with the record id as inviteId. Any higher status opens the user info
 * screen with the requester's id and name.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

/**
 *
 * 好友列表通知单项点击监听<br>
 * @see GroupJoinRequest
 */
final class FriendNoticeItemClickListener implements AdapterView.OnItemClickListener
{
    final FriendNoticeActivity activity;

    FriendNoticeItemClickListener(final FriendNoticeActivity friendnoticeactivity)
    {
        activity = friendnoticeactivity;
    }

    @Override
    public final void onItemClick(final AdapterView parent,
            final View view,
            final int position,
            final long id)
    {
        final GroupJoinRequest info = (GroupJoinRequest) activity.adapter.getItem(position);
        final Intent intent = new Intent();
        // For example, status 0 or 1 goes to InvitedAddFriendActivity, while status 2 goes to
        // ImUserInfoActivity.
        if (info.getStatus() <= 1)
        {
            intent.setClass(activity, InvitedAddFriendActivity.class);
            intent.putExtra("inviteId", info.getRecordId());
        }
        else
        {
            intent.setClass(activity, ImUserInfoActivity.class);
            intent.putExtra("imUserUri", info.getUserId());
            intent.putExtra("imUserName", info.getUserName());
        }
        activity.startActivity(intent);
    }
}

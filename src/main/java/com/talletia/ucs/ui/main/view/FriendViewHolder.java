/*
 * Holds a row's child views, looked up once in FriendListAdapter.getView and kept as the row's tag
 * so recycled rows skip lookups.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FriendViewHolder 
{

    final FriendListAdapter adapter;

    FriendViewHolder(FriendListAdapter adapter) 
    {
        this.adapter = adapter;
    }

    ImageView avatarView;

    TextView nameView;

    TextView newMsgView;

    TextView lastMsgView;

    TextView headView;

    RelativeLayout contentLayout;
    RelativeLayout itemLayout;
    TextView inviteStateView;
}

/*
 * Turns a long press on a friend notice into FriendNoticeActivity's delete dialog, passing the
 * GroupJoinRequest kept as the pressed row's tag.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

/**
 * 好友通知长按单项监听
 */
final class FriendNoticeItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final FriendNoticeActivity activity;

    /**
     * @param friendnoticeactivity FriendNoticeActivity
     */
    FriendNoticeItemLongClickListener(final FriendNoticeActivity friendnoticeactivity)
    {
        activity = friendnoticeactivity;
    }

    /**
     * @param parent
     *            AdapterView
     * @param view
     *            View
     * @param position
     *            int
     * @param id
     *            long
     * @return boolean
     */
    @Override
    public final boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id)
    {
        // The record comes from the row's tag rather than the adapter position, so each row view
        // must carry its GroupJoinRequest as its tag.
        final GroupJoinRequest record = (GroupJoinRequest) view.getTag();
        FriendNoticeActivity.showDeleteDialog(activity, record);
        // Returning true marks the long press as consumed.
        return true;
    }
}

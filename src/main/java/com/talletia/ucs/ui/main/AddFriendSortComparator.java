/*
 * Orders UserInfo entries by jointNumber, highest first; the activity passed to the constructor is
 * only stored.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.Comparator;

/**
 * 好友推荐比较器
 */
final class AddFriendSortComparator implements Comparator
{
    final AddFriendActivity activity;

    AddFriendSortComparator(final AddFriendActivity addfriendactivity)
    {
        activity = addfriendactivity;
    }

    /**
     * 按 jointNumber 从大到小排序
     */
    @Override
    public final int compare(final Object obj, final Object obj1)
    {
        final UserInfo user1 = (UserInfo) obj;
        final UserInfo user2 = (UserInfo) obj1;
        // Subtracting the first user's value from the second's sorts in descending order. For
        // example, users with 5 and 3 give 3 - 5 = -2, so the user with 5 comes first.
        return user2.getJointNumber() - user1.getJointNumber();
    }
}

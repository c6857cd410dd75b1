/*
 * Receives messages for the friend list screen and turns each what code into a refresh. Some codes
 * only redraw the adapter; others reload through searchFriends or hand off to
 * FriendActivity.scheduleRefresh. The activity is reached through a weak reference, so once it has
 * been collected every message is dropped. Code 16 with arg1 equal to 2 first swaps the matching
 * entry of activity.friends for the instance held in the session store, then redraws.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.lang.ref.WeakReference;

/**
 * 好友列表消息处理
 */
final class FriendHandler extends Handler
{
    /**
     * FriendActivity
     */
    private static WeakReference activityRef;

    /**
     * @param friendlistactivity FriendActivity
     */
    public FriendHandler(final FriendActivity friendlistactivity)
    {
        // The reference is a static field, so each new handler replaces the activity that every
        // instance reads.
        activityRef = new WeakReference(friendlistactivity);
    }

    /**
     * @param msg
     *            Message
     */
    @Override
    public final void handleMessage(final Message msg)
    {
        final FriendActivity activity = (FriendActivity) activityRef.get();
        if (activity == null)
        {
            return;
        }
        switch (msg.what)
        {
        case 15:
        case 18:
        case 38:
        case 3001:
        {
            activity.adapter.notifyDataSetChanged();
            break;
        }
        case 16:
        {
            if (msg.arg1 == 2)
            {
                // 获取该记录
                final UserInfo pending = (UserInfo) activity.sdkManager.getSessionStore().getAllUsers()
                        .get(msg.obj);
                if (pending != null)
                {
                    // indexOf compares with equals. A result of -1 means no entry matches, and
                    // then only the redraw below happens.
                    final int originIndex = activity.friends.indexOf(pending);
                    if (originIndex != -1)
                    {
                        activity.friends.set(originIndex, pending);
                    }
                }
                // 刷新列表
                activity.adapter.notifyDataSetChanged();
            }
            else
            {
                FriendActivity.scheduleRefresh(activity);
            }
            break;
        }
        case 17:
        {
            activity.searchFriends();
            break;
        }
        case 21:
        {
            FriendActivity.scheduleRefresh(activity);
            break;
        }
        case 51:
        case 52:
        {
            // Any other arg1 value for codes 51 and 52 is ignored.
            if (msg.arg1 == 200 || msg.arg1 == 202)
            {
                // 返回 200/202 时刷新界面
                activity.searchFriends();
            }
            break;
        }
        default:
        {
            break;
        }
        }
    }
}

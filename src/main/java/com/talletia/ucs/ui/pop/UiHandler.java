/*
 * Reloads the invitable conference members when one of a fixed set of message codes arrives, and
 * ignores every other code. The activity is looked up through a weak reference on each message.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 处理消息的Handler,对外部Activity使用弱引用
 * 
 */
final class UiHandler extends Handler {
    private WeakReference activityRef;

    /**
     * The no-argument Handler constructor binds this to the looper of the creating thread.
     */
    UiHandler(InvitedConfMemberActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        InvitedConfMemberActivity activity = (InvitedConfMemberActivity) activityRef.get();
        // Once the activity has been collected, every message is dropped.
        if (activity == null) {
            return;
        }
        // 好友列表或状态变化时重新加载
        switch (msg.what) {
            // All six codes share one action. Any other code falls through to default and does
            // nothing.
            case 15:
            case 16:
            case 18:
            case 51:
            case 52:
            case 3001:
                activity.loadConfMembers();
                break;
            default:
                break;
        }
    }
}

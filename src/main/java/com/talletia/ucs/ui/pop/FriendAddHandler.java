/*
 * Passes profile updates to InvitedAddFriendActivity on the handler's thread. It holds the
 * activity weakly, so messages that arrive after the activity has been collected are dropped.
 * Codes 16 and 18 are handled the same way: when msg.obj equals the invitation's user id, the
 * displayed user info is reloaded. Other codes and other users are ignored.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FriendAddHandler extends Handler {

    private WeakReference activityRef;

    public FriendAddHandler(InvitedAddFriendActivity activity) {
        super();
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        InvitedAddFriendActivity activity = (InvitedAddFriendActivity) this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 16: {
                    if (activity.invitation.getUserId().equals(msg.obj)) {
                        activity.refreshUserInfo();
                    }
                    break;
                }
                case 18:
                    if (activity.invitation.getUserId().equals(msg.obj)) {
                        activity.refreshUserInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Routes group-related messages to InvitedAddHomeActivity. It holds the activity weakly, so late
 * messages after the activity has been collected are ignored. Code 63 reloads the group info when
 * msg.obj names the invitation's group.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class GroupHomeHandler extends Handler {

    private WeakReference activityRef;

    public GroupHomeHandler(InvitedAddHomeActivity activity) {
        super();
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        InvitedAddHomeActivity activity = (InvitedAddHomeActivity) this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 63: {
                    if (activity.invitation.getGroupId().equals((String) msg.obj)) {
                        activity.refreshGroupInfo();
                    }
                    break;
                }
                case 93: {
                    // Code 93 carries a nickname in the message bundle. When msg.obj matches the
                    // creator id, the name is cached in the intent extra, which refreshGroupInfo
                    // reads instead of requesting it again, and it is also shown immediately.
                    if (msg.obj.equals(activity.creatorUri)) {
                        String nickname = msg.getData().getString("nickname");
                        activity.getIntent().putExtra("nickname", nickname);
                        activity.creatorView.setText(nickname);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}

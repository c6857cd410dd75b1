/*
 * Receives send-status messages for InvitedFriendSmsActivity and holds the activity weakly, so
 * messages that arrive after it is gone are ignored. Only code 20 for the activity's own phone
 * number is handled.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SmsHandler extends Handler {

    private WeakReference activityRef;

    public SmsHandler(InvitedFriendSmsActivity activity) {
        super();
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        InvitedFriendSmsActivity activity = (InvitedFriendSmsActivity) this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 20: {
                    if (activity.phoneNumber.equals(msg.obj)) {
                        // When arg2 is anything but 1, the send button is restored so the user can
                        // retry. When arg2 is 1 and arg1 is 2, the screen closes; any other
                        // combination changes nothing.
                        if (msg.arg2 != 1) {
                            activity.sendButton.setEnabled(true);
                            activity.sendButton.setAlpha(1f);
                        } else if (msg.arg1 == 2) {
                            activity.finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}

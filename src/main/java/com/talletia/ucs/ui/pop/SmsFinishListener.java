/*
 * Dialog button handler that finishes the given InvitedFriendSmsActivity, so this choice in its
 * warning dialog closes the screen.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class SmsFinishListener implements DialogInterface.OnClickListener {

    final InvitedFriendSmsActivity activity;

    SmsFinishListener(InvitedFriendSmsActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}

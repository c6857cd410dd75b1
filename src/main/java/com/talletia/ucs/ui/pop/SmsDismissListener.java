/*
 * Dialog button handler that only dismisses the already-invited warning, leaving the SMS screen
 * open so the user can send anyway.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class SmsDismissListener implements DialogInterface.OnClickListener {

    final InvitedFriendSmsActivity activity;

    SmsDismissListener(InvitedFriendSmsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}

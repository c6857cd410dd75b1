/*
 * Dialog button handler that only dismisses the dialog and leaves the activity open; onClick never
 * reads the stored activity.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final AuthenticationActivity activity;

    DismissDialogListener(AuthenticationActivity authenticationactivity) {
        this.activity = authenticationactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}

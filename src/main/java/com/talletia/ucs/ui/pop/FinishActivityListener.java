/*
 * Dialog button handler that finishes the given AuthenticationActivity, so choosing this button in
 * its warning dialog closes the screen.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {

    final AuthenticationActivity activity;

    FinishActivityListener(AuthenticationActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}

/*
 * Dialog button listener that finishes the owning FileShareActivity whichever button was pressed,
 * because the which argument is ignored.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener {
    final FileShareActivity activity;
    CloseActivityListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

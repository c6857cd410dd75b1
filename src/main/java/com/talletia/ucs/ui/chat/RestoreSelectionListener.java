/*
 * Copies every entry of originalSelection back into selectedFriends, overwriting equal keys, then
 * has the activity refresh its selection display.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

final class RestoreSelectionListener implements DialogInterface.OnClickListener {
    final FileShareActivity activity;
    RestoreSelectionListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedFriends.putAll(activity.originalSelection);
        activity.refreshSelection();
    }
}

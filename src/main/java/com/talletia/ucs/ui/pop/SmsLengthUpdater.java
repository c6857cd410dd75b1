/*
 * Shows the SMS counter as "remaining/parts" for the current text; it is posted to the activity's
 * handler after each edit.
 */
package com.talletia.ucs.ui.pop;

import android.text.Editable;

import java.util.ArrayList;

final class SmsLengthUpdater implements Runnable {

    final InvitedFriendSmsActivity activity;
    private final Editable editable;

    SmsLengthUpdater(InvitedFriendSmsActivity activity, Editable editable) {
        this.activity = activity;
        this.editable = editable;
    }

    public final void run() {
        String text = this.editable.toString();
        // For example, 50 characters give 20/1. Beyond 70 characters, the remaining count is 67
        // minus the length of divideMessage's last part: if 100 characters split into 67 and 33,
        // the view shows 34/2.
        if (text.length() > 70) {
            ArrayList<String> parts = this.activity.smsManager
                    .divideMessage(text);
            this.activity.lengthView.setText(new StringBuilder()
                    .append(67 - parts.get(parts.size() - 1).length()).append("/")
                    .append(parts.size()).toString());
        } else {
            this.activity.lengthView.setText(new StringBuilder()
                    .append(70 - text.length()).append("/1").toString());
        }
    }
}

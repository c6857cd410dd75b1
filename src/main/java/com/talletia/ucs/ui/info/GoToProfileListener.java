/*
 * Dialog button handler that opens PersonalInfoActivity from the phone binding screen, where it
 * serves as the OK action when unbinding is blocked because no real name is set.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;
import android.content.Intent;

final class GoToProfileListener implements DialogInterface.OnClickListener {
    final PhoneBindActivity activity;

    GoToProfileListener(PhoneBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.setClass(activity, PersonalInfoActivity.class);
        activity.startActivity(i);
    }
}

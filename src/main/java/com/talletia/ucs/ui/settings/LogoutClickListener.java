/*
 * Handles confirmation of the logout dialog: it records the action and shows a progress message on
 * the settings screen. It then logs out of the server and calls the connection callback, all
 * within the same click.
 */
package com.talletia.ucs.ui.settings;

import android.content.DialogInterface;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.service.SessionManager;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    
    final SettingsActivity activity;
    
    LogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The LOGOUT action is recorded first. The progress dialog shows before logout and
        // disconnect start.
        CommonUtil.recordUserBehaviour("LOGOUT");
        // The dialog belongs to SettingsActivity and stays up after this method returns;
        // SettingsHandler dismisses it on message -100.
        activity.progressDialog.setMessage(activity.getString(R.string.exit_account));
        activity.progressDialog.show();
        SessionManager.codecType = 4;
        ConnectionHelper.logoutServer(1);
        ConnectionHelper.getCallback().onInstallFinished();
    }
}

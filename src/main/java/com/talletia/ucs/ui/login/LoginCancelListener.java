/*
 * Runs when the login progress dialog is cancelled. Only when SessionManager.codecType is 0 does
 * it set the value to -1 and log out from the server, so a repeated cancel does nothing.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.ims.ConnectionHelper;

/**
 * Listener for login cancel
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {
    private final LoginActivity activity;

    /**
     * Constructor
     * 
     * @param activity the activity
     */
    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (SessionManager.codecType == 0) {
            SessionManager.codecType = -1;
            ConnectionHelper.logoutServer(0);
        }
    }
}

/*
 * Dispatches messages for LoginActivity and holds the activity only weakly, so a queued message
 * never keeps a finished activity alive; once the activity is collected, messages are dropped.
 * Codes 0 and 6 hide the progress. Codes 1 and 4 move on to GuideActivity and finish, and 92
 * starts autoLogin.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.main.GuideActivity;

import java.lang.ref.WeakReference;

/**
 * Handler for Login Activity
 */
final class LoginHandler extends Handler {
    /**
     * The LoginActivity
     */
    private WeakReference activityRef;

    /**
     * Constructor for initial the Handler
     * 
     * @param activity the LoginActivity
     */
    public LoginHandler(LoginActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginActivity activity = (LoginActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 5:
                            // With arg1 5, the progress stays up five more seconds and
                            // ProgressHideRunnable hides it; any other arg1 hides it at once.
                            postDelayed(new ProgressHideRunnable(this, activity), 5000L);
                            break;
                        default:
                            LoginActivity.hideProgress(activity);
                            break;
                    }
                    break;
                case 6:
                    // Resets the shared codecType to -1, the same value LoginCancelListener sets.
                    SessionManager.codecType = -1;
                    LoginActivity.hideProgress(activity);
                    break;
                case 1:
                    LoginActivity.hideProgress(activity);
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                    activity.finish();
                    break;
                case 4:
                    // The force-logout dialog is closed first only if it exists and is showing, so
                    // a null dialog is allowed.
                    if (activity.forceLogoutDialog != null && activity.forceLogoutDialog.isShowing()) {
                        activity.forceLogoutDialog.dismiss();
                    }
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                    activity.finish();
                    break;
                case 92:
                    activity.autoLogin();
                    break;
                default:
                    break;
            }
        }

    }
}

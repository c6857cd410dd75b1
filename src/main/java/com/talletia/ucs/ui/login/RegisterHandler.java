/*
 * Dispatches registration-flow messages for either of two screens; the constructor used decides
 * which, and handleMessage checks the referent's type at run time. Both screens close the progress
 * dialog for the handled codes. Code 6 resets SessionManager.codecType, 1 moves on to
 * GuideActivity and 0 returns to LoginActivity. Code 84 has arg1 0 on success; otherwise obj holds
 * a message string, which is shown as a toast.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.main.GuideActivity;

import java.lang.ref.WeakReference;

/**
 * New Account register Handler
 */
final class RegisterHandler extends Handler {
    /**
     * Holds either activity type, weakly, so pending messages don't keep the screen alive.
     */
    private WeakReference activityRef;

    /**
     * Constructor
     * 
     * @param activity the Activity
     */
    public RegisterHandler(RegisterUserInfoActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /**
     * Constructor for the user name register screen
     * 
     * @param activity the Activity
     */
    public RegisterHandler(UserNameRegisterActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A collected activity gives null, which fails instanceof and then casts to null below, so
        // the message is ignored.
        if (activityRef.get() instanceof UserNameRegisterActivity) {
            handleUserNameRegister((UserNameRegisterActivity) activityRef.get(), msg);
            return;
        }
        RegisterUserInfoActivity activity = (RegisterUserInfoActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 6:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    SessionManager.codecType = -1;
                    break;
                case 1:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                    activity.finish();
                    break;
                case 84:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }

                    if (msg.arg1 == 0) {
                        // On success, obj holds the login string, which is stored as the
                        // "userlogin" extra before performAutoLogin runs.
                        activity.intent.putExtra("userlogin",
                                (String) msg.obj);
                        RegisterUserInfoActivity.performAutoLogin(activity);
                    } else {
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // Reuses the activity's own intent, so its extras travel to LoginActivity; the
                    // user-name path starts a fresh intent instead.
                    activity.intent.setClass(activity, LoginActivity.class);
                    activity.startActivity(activity.intent);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * User name register: logs in once the account is created, and opens the main screen once
     * logged in.
     */
    private static void handleUserNameRegister(UserNameRegisterActivity activity, Message msg) {
        // The dialog is closed up front only for the four handled codes and is left open for any
        // other message.
        if ((msg.what == 84 || msg.what == 6 || msg.what == 1 || msg.what == 0)
                && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 84:
                if (msg.arg1 == 0) {
                    // Unlike the other screen, success here starts a login directly instead of
                    // passing the login through an intent extra.
                    activity.startLogin();
                } else {
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                SessionManager.codecType = -1;
                break;
            case 1:
                activity.startActivity(new Intent(activity, GuideActivity.class));
                activity.finish();
                break;
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
            default:
                break;
        }
    }
}

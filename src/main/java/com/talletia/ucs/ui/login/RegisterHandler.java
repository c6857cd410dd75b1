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
    private WeakReference activityRef;

    /**
     * Constructor
     * 
     * @param activity the Activity
     */
    public RegisterHandler(RegisterUserInfoActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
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
                        activity.intent.putExtra("userlogin",
                                (String) msg.obj);
                        activity.startLoginAfterRegister();
                    } else {
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.intent.setClass(activity, LoginActivity.class);
                    activity.startActivity(activity.intent);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}

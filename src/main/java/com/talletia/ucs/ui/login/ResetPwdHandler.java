/*
 * Handles the result of a password reset for ResetPwdOverActivity, held weakly so that a queued
 * message is dropped once the screen is gone. Only code 83 is acted on, and it first closes the
 * progress dialog. arg1 1 saves the phone and new password as a LoginInfo, marks it as the last
 * login and shows a success dialog; arg1 2 shows a short toast.
 */
package com.talletia.ucs.ui.login;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * Handler for ResetPwdActivity
 */
final class ResetPwdHandler extends Handler {
    /**
     * The ResetPwdOverActivity
     */
    private WeakReference activityRef;

    /**
     * Constructor
     * 
     * @param activity the ResetPwdOverActivity
     */
    public ResetPwdHandler(ResetPwdOverActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ResetPwdOverActivity activity = (ResetPwdOverActivity) activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 83:
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    switch (msg.arg1) {
                        case 1:
                            // The account is the activity's phone number, and the password comes
                            // from the intent's "password" extra.
                            LoginInfo account = new LoginInfo();
                            account
                                    .setAccount(activity.phoneNumber);
                            account.setPassword(activity.intent.getStringExtra("password"));
                            SessionManager dataStore = UCSApplication.getInstance().getDataStore();
                            UcsDatabaseManager sdkManager = UCSApplication.getInstance()
                                    .getSdkManager();
                            // The contact store is written in both branches. The check only
                            // decides whether the database row is updated by account or inserted
                            // fresh, so a known account is updated and not inserted again.
                            if (dataStore.getContactStore().containsAccount(account.getAccount())) {
                                dataStore.getContactStore().saveAccount(account);
                                sdkManager.updateUserAccount(account.getAccount(),
                                        account.toContentValues());
                            } else {
                                dataStore.getContactStore().saveAccount(account);
                                sdkManager.insertUserAccount(account.toContentValues());
                            }
                            SharedPreferences.Editor editor = PreferenceManager
                                    .getDefaultSharedPreferences(UCSApplication.getInstance())
                                    .edit();
                            // Stored in the default shared preferences under "last_login" and
                            // committed synchronously before the dialog appears.
                            editor.putString("last_login", account.getAccount());
                            editor.commit();

                            CommonDialog dialog = new CommonDialog(activity);
                            dialog.setTitle(R.string.tips);
                            dialog.setMessage("\u91cd\u7f6e\u5bc6\u7801\u6210\u529f\uff01\u6309\u786e\u8ba4\u540e\u5c06\u8fdb\u5165\u767b\u5f55\u9875\u9762");
                            // OK goes to LoginActivity through ResetPwdDialogListener. The cancel
                            // button has no listener, so it only closes the dialog and leaves the
                            // user on this screen.
                            dialog.setPositiveButton(R.string.ok, new ResetPwdDialogListener(this,
                                    activity));
                            dialog.setNegativeButton(R.string.cancel, null);
                            dialog.show();
                            break;
                        case 2:
                            Toast.makeText(activity, "网络超时", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    }
}

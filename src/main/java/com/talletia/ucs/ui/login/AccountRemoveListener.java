/*
 * Confirms deletion of a saved account. It logs the account out through the SDK and drops it from
 * accountList. It then refills the login form with the first remaining account, or with a blank
 * LoginInfo when none is left, and refreshes the dropdown so it matches the list.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.entity.LoginInfo;

/**
 * Listener for removing account
 */
final class AccountRemoveListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;
    private final LoginInfo account;

    /**
     * Constructor
     * 
     * @param activity the LoginActivity
     * @param account the LoginInfo object
     */
    AccountRemoveListener(LoginActivity activity, LoginInfo account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.accountSdk.logout(account);
        if (activity.accountList != null) {
            // Removal matches the entry through LoginInfo's equality.
            activity.accountList.remove(account);
        }
        
        if (activity.accountList != null && activity.accountList.size() > 0) {
            LoginActivity.fillAccount(activity, activity.accountList.get(0));
        } else {
            LoginActivity.fillAccount(activity, new LoginInfo());
        }
        activity.accountDropdown.refresh();
    }
}

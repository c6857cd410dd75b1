/*
 * Handles a row's delete icon: the account comes from the icon's tag set in getView, it is passed
 * to removeAccount, and the dropdown is dismissed.
 */
package com.talletia.ucs.ui.login;

import android.view.View;

import com.talletia.ucs.sdk.entity.LoginInfo;

final class DeleteAccountClickListener implements View.OnClickListener {
    private final AccountAdapter adapter;

    DeleteAccountClickListener(AccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity.removeAccount(adapter.activity, (LoginInfo) v.getTag());
        adapter.activity.accountDropdown.dismiss();
    }
}

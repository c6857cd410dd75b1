/*
 * Handles taps in the account dropdown. The tapped position indexes the same accountList the
 * adapter shows, so that account fills the login form, and then the popup closes.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountPopup popup;

    AccountItemClickListener(AccountPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt,
            long paramLong) {
        LoginActivity.fillAccount(popup.activity, popup.activity.accountList.get(paramInt));
        popup.popupWindow.dismiss();
    }
}

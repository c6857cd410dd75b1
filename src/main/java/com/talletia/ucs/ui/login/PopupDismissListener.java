/*
 * Clears the selected state of the edit-text image button whenever the account popup closes,
 * undoing what show set.
 */
package com.talletia.ucs.ui.login;

import android.widget.PopupWindow;

import com.seeyou.mobile.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AccountPopup popup;

    PopupDismissListener(AccountPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        popup.activity.findViewById(R.id.image_button_in_edittext).setSelected(false);
    }

}

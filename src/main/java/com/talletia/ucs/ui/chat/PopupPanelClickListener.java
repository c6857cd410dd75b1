/*
 * Switches the FileShareActivity to one of four share panels when a popup menu button is clicked.
 * The menu is dismissed first if it is showing. loadPanel is then called with the panel number,
 * and that panel's list is replaced with the current user's share group members for the same
 * number.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;

/***
 * popup窗口中按钮的onClickListener
 *
 */
final class PopupPanelClickListener implements View.OnClickListener {
    final FileShareActivity activity;
    PopupPanelClickListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.popupMenu.isShowing()) {
            activity.popupMenu.dismiss();
        }
        switch (v.getId()) {
        case R.id.popup_panel1:
            FileShareActivity.loadPanel(activity, 1);
            // loadPanel is called while panel1Items still holds its previous contents. The old
            // list is emptied before the field points to the new one, so any other holder of the
            // old reference now sees it empty.
            activity.panel1Items.clear();
            activity.panel1Items = activity.dataManager
                    .listShareGroupMembers(
                            SessionManager.currentUser.getUserId(), 1);
            break;
        case R.id.popup_panel2:
            FileShareActivity.loadPanel(activity, 2);
            activity.panel2Items.clear();
            activity.panel2Items = activity.dataManager
                    .listShareGroupMembers(
                            SessionManager.currentUser.getUserId(), 2);
            break;
        case R.id.popup_panel3:
            FileShareActivity.loadPanel(activity, 3);
            activity.panel3Items.clear();
            activity.panel3Items = activity.dataManager
                    .listShareGroupMembers(
                            SessionManager.currentUser.getUserId(), 3);
            break;
        case R.id.popup_panel4:
            FileShareActivity.loadPanel(activity, 4);
            activity.panel4Items.clear();
            activity.panel4Items = activity.dataManager
                    .listShareGroupMembers(
                            SessionManager.currentUser.getUserId(), 4);
            break;
        // Ids other than the four panel buttons only dismiss the menu.
        default:
            break;
        }
    }
}

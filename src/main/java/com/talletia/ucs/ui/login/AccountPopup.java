/*
 * Builds and shows the dropdown of saved accounts below an anchor view, as wide as the anchor. The
 * anchor's screen position and size are read once in the constructor, and show places the popup
 * from that snapshot. The list is driven by an AccountAdapter and an AccountItemClickListener.
 * show marks the edit-text image button selected, and PopupDismissListener clears it however the
 * popup closes.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seeyou.mobile.R;

/**
 * Class for Login account popup
 */
final class AccountPopup {

    private View anchor = null;
    final LoginActivity activity;
    /**
     * Location array object
     */
    private int[] location = new int[2];
    /**
     * Location width of the popup
     */
    private int width;
    /**
     * Location height of the popup
     */
    private int height;
    /**
     * The PopupWindow
     */
    PopupWindow popupWindow;
    private ListView listView;
    /**
     * The AccountAdapter
     */
    private AccountAdapter adapter;

    /**
     * Constructor
     * 
     * @param activity the LoginActivity
     * @param paramView the View object
     */
    public AccountPopup(LoginActivity activity, View paramView) {
        this.activity = activity;
        this.anchor = paramView;
        // Screen coordinates are captured now, so if the anchor later moves, show still uses these
        // values.
        anchor.getLocationOnScreen(location);
        width = paramView.getWidth();
        height = paramView.getHeight();
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = layoutInflater.inflate(R.layout.view_login_popup_account, null);
        popupWindow = new PopupWindow(localView, width, LayoutParams.WRAP_CONTENT);
        // An empty bitmap background is set on the window, which is then made focusable so it can
        // take focus.
        Drawable background = new BitmapDrawable(activity.getResources());
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        adapter = new AccountAdapter(activity);
        listView = (ListView) localView.findViewById(R.id.account_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
    }

    /**
     * Show the popup window
     */
    public final void show() {
        // The popup sits one pixel below the anchor's bottom edge: an anchor at (20, 300) that is
        // 48 tall gives (20, 349).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + height
                + 1);
        activity.findViewById(R.id.image_button_in_edittext).setSelected(true);
    }

    /**
     * Dismiss the popup window
     */
    public final void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Update the popup
     */
    public final void refresh() {
        // Needed after accountList changes, since the adapter reads that list directly.
        adapter.notifyDataSetChanged();
    }
}

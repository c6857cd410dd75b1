/*
 * Caches the four child views of one account row so getView can rebind a recycled row without
 * looking them up again; an instance lives in the row view's tag.
 */
package com.talletia.ucs.ui.login;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder {
    /**
     * The owning adapter
     */
    private final AccountAdapter adapter;
    /**
     * Icon
     */
    ImageView icon;
    /**
     * UserName
     */
    TextView nameView;
    /**
     * Account id
     */
    TextView idView;
    /**
     * Delete button
     */
    ImageView deleteButton;

    /**
     * Constructor
     * 
     * @param actAccountAdapter the owning adapter
     */
    AccountViewHolder(AccountAdapter actAccountAdapter) {
        this.adapter = actAccountAdapter;
    }
}

/*
 * Caches one contact row's name, phone, status views and added header so getView skips repeated
 * lookups.
 */
package com.talletia.ucs.ui.main;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactViewHolder {
    LinearLayout addedLayout;
    final ContactAdapter adapter;
    TextView nameView;
    TextView phoneView;
    TextView statusView;

    ContactViewHolder(ContactAdapter contactadapter) {
        super();
        adapter = contactadapter;
    }
}

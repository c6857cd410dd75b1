/*
 * Caches a group header's expand icon and name so that FileShareAdapter can reuse header views.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder
{
    ImageView icon;
    TextView name;
    final FileShareAdapter adapter;

    GroupViewHolder(final FileShareAdapter adapter)
    {
        this.adapter = adapter;
    }
}

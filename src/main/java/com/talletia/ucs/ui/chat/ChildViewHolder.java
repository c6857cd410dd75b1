/*
 * Caches the child-row views that FileShareAdapter looks up once per inflated row, so a recycled
 * row is refilled without new lookups.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder
{
    TextView nameView;
    ImageView avatar;
    ImageView[] icons;
    View familyPortrait;
    ImageView checkBox;
    final FileShareAdapter adapter;

    ChildViewHolder(final FileShareAdapter adapter)
    {
        this.adapter = adapter;
    }
}

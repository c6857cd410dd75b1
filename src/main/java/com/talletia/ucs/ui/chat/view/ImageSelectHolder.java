/*
 * Fields start null and are filled by the code that inflates the cell; adapter refers back to the
 * owning ImageSelectAdapter.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.ToggleButton;

/**
 * Holds one grid cell's views, stored as the cell's tag.
 */
final class ImageSelectHolder {
    ImageView image;
    ToggleButton toggle;
    ImageView checkedMark;
    final ImageSelectAdapter adapter;

    ImageSelectHolder(ImageSelectAdapter adapter) {
        this.adapter = adapter;
    }
}

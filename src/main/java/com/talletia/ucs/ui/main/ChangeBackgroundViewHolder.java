/*
 * Holds the two image views of a background cell, so ChangeBackgroundAdapter looks them up only
 * once per inflated row.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;

final class ChangeBackgroundViewHolder
{
  ImageView background;
  ImageView icon;
  final ChangeBackgroundAdapter adapter;

  ChangeBackgroundViewHolder(ChangeBackgroundAdapter adapter)
  {
    this.adapter = adapter;
  }
}

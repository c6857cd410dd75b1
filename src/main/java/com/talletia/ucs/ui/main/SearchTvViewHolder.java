/*
 * Per-row view cache for SearchTvResultAdapter, filled once when the row is inflated and read back
 * from the keyed tag when the row is recycled.
 */
package com.talletia.ucs.ui.main;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchTvViewHolder
{
  Button addButton;
  TextView name;
  ImageView portrait;
  final SearchTvResultAdapter adapter;

  private SearchTvViewHolder(SearchTvResultAdapter adapter)
  {
    this.adapter = adapter;
  }

  SearchTvViewHolder(SearchTvResultAdapter adapter, byte unused)
  {
    this(adapter);
  }
}

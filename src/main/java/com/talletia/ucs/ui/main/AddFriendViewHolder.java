/*
 * Row view cache for AddFriendAdapter: getView fills these four view fields once when the row is
 * inflated and reads them back from the row's keyed tag on reuse.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

final class AddFriendViewHolder
{
  TextView addButton;
  TextView info;
  TextView name;
  ImageView portrait;
  final AddFriendAdapter adapter;

  private AddFriendViewHolder(AddFriendAdapter adapter)
  {
    this.adapter = adapter;
  }

  AddFriendViewHolder(AddFriendAdapter adapter, byte unused)
  {
    this(adapter);
  }
}

/*
 * Item click handler that saves the tapped background by its full resource name through
 * FriendInviteManager.setBackgroundRes. It then calls the adapter's notifyDataSetChanged, which
 * rereads the saved preference before redrawing.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.session.FriendInviteManager;

final class ChangeBackgroundItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChangeBackgroundActivity activity;

  ChangeBackgroundItemClickListener(ChangeBackgroundActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    String resourceName = this.activity.getResources().getResourceName(this.activity.bgResIds[position]);
    FriendInviteManager.setBackgroundRes(resourceName);
    this.activity.bgAdapter.notifyDataSetChanged();
  }
}

/*
 * Handles a long press on an AddFriendActivity list row by reading the UserInfo stored as the row
 * view's tag and asking the activity to show its delete dialog.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;

final class AddFriendItemLongClickListener
  implements android.widget.AdapterView.OnItemLongClickListener
{
  final AddFriendActivity activity;
  
  AddFriendItemLongClickListener(AddFriendActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
    UserInfo userinfo = (UserInfo)view.getTag();
    AddFriendActivity.showDeleteDialog(activity, userinfo);
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}

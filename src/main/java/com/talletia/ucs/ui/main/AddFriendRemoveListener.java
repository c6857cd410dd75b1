/*
 * Confirm action for removing one recommendation. It closes the dialog and deletes the entry from
 * the service by user id and owner id. It then removes the same UserInfo from recommendUsers and
 * refreshes the adapter, so the row disappears.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class AddFriendRemoveListener
  implements View.OnClickListener
{
  final AddFriendActivity activity;
  private final PopOperationDialog dialog;
  private final UserInfo info;

  AddFriendRemoveListener(AddFriendActivity activity, PopOperationDialog dialog, UserInfo info)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.info = info;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    this.activity.sdkService.deleteFriendRecommend(this.info.getUserId(), this.info.getOwnerId());
    // remove(Object) matches by equals and drops only the first match.
    this.activity.recommendUsers.remove(this.info);
    this.activity.recommendAdapter.notifyDataSetChanged();
  }
}

/*
 * Click listener that closes the given PopOperationDialog and does nothing else, so dismissing it
 * leaves the recommendation list and the store unchanged.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class AddFriendDismissListener
  implements View.OnClickListener
{
  final AddFriendActivity activity;
  private final PopOperationDialog dialog;

  AddFriendDismissListener(AddFriendActivity activity, PopOperationDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}

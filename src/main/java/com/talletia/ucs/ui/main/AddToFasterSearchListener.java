/*
 * Dialog button handler that closes its CommonDialog, starts SearchTVActivity and finishes the
 * current activity. The dialog is dismissed before finish, so it is not left attached to a
 * finishing window.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.ui.common.view.CommonDialog;

final class AddToFasterSearchListener
  implements DialogInterface.OnClickListener
{
  final AddToFasterActivity activity;
  private final CommonDialog dialog;

  AddToFasterSearchListener(AddToFasterActivity activity, CommonDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.dialog.dismiss();
    this.activity.startActivity(new Intent(this.activity, SearchTVActivity.class));
    this.activity.finish();
  }
}

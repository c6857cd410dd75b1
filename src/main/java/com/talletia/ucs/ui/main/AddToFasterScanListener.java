/*
 * Dialog button handler that opens CaptureActivity with addFasterGroup set to 1. It then finishes
 * the current activity, so going back from the capture screen does not return here.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.ui.settings.CaptureActivity;

final class AddToFasterScanListener
  implements DialogInterface.OnClickListener
{
  final AddToFasterActivity activity;

  AddToFasterScanListener(AddToFasterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, CaptureActivity.class);
    intent.putExtra("addFasterGroup", 1);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}

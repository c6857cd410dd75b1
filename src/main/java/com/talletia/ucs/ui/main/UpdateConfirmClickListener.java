/*
 * Hands the update dialog's confirm press to GuideActivity's static startDownload, passing the
 * activity this listener was built with.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

/**
 * OK button of the update tip: saves the download settings and starts the download.
 */
final class UpdateConfirmClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final GuideActivity activity;
  
  UpdateConfirmClickListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    // startDownload is static and takes the activity explicitly. The button index i is ignored.
    GuideActivity.startDownload(activity);
  }
}

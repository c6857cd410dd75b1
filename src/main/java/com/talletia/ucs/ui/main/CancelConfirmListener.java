package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

/**
 * OK button of the cancel dialog: cancels the remote assistance of the user the dialog was opened
 * for.
 */
final class CancelConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  /**
   * Activity whose cancelRemoteControl is called when the button is pressed.
   */
  final SpecialListActivity activity;
  
  /**
   * Fixed when the dialog is built, so it names the user the dialog was opened for.
   */
  private final String userId;
  
  CancelConfirmListener(SpecialListActivity speciallistactivity, String s) {
    activity = speciallistactivity;
    userId = s;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    // The pressed button index is ignored; every click of this listener cancels.
    activity.cancelRemoteControl(userId);
  }
}

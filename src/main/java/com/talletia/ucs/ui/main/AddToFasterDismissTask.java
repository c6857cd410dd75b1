/*
 * Runnable that hides the activity's progress dialog if it is showing. If connecting is still set
 * and the activity is not finishing, it then opens the faster dialog.
 */
package com.talletia.ucs.ui.main;

final class AddToFasterDismissTask
  implements Runnable
{
  final AddToFasterActivity activity;

  AddToFasterDismissTask(AddToFasterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    if (this.activity.processDialog.isShowing())
      this.activity.processDialog.dismiss();
    if (this.activity.connecting && !this.activity.isFinishing())
      this.activity.showFasterDialog();
  }
}

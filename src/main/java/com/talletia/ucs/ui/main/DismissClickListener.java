/*
 * Click handler for a PopOperationDialog created from GuideActivity; tapping the bound view only
 * dismisses that dialog and leaves activity state unchanged.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class DismissClickListener
  implements android.view.View.OnClickListener
{
  final GuideActivity activity;
  
  private final PopOperationDialog dialog;
  
  DismissClickListener(GuideActivity friendactivity, PopOperationDialog popoperationdialog) {
    activity = friendactivity;
    dialog = popoperationdialog;
  }
  
  public final void onClick(View view) {
    dialog.dismiss();
  }
}

/*
 * Cancel button handler for the delete popup opened by ItemLongClickListener; it only dismisses
 * the dialog, and the list and stored data stay as they were.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class CancelClickListener
  implements android.view.View.OnClickListener
{
  final ItemLongClickListener outer;
  private final PopOperationDialog dialog;
  
  CancelClickListener(ItemLongClickListener outer, PopOperationDialog popoperationdialog) {
    this.outer = outer;
    dialog = popoperationdialog;
  }
  
  public final void onClick(View view) {
    dialog.dismiss();
  }
}

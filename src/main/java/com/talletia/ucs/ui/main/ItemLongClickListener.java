/*
 * A long press on a GuideActivity list row opens a popup built from view_popup_delete_dialog. The
 * delete button gets a DeleteClickListener for the row and the cancel button a
 * CancelClickListener. Both hold the same dialog, so either one can dismiss it.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class ItemLongClickListener
  implements android.widget.AdapterView.OnItemLongClickListener
{
  final GuideActivity activity;
  
  ItemLongClickListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
    PopOperationDialog popoperationdialog = new PopOperationDialog(activity);
    popoperationdialog.setContentView(R.layout.view_popup_delete_dialog);
    // The ListView position minus one gives the adapter index, e.g. position 1 maps to adapter
    // item 0.
    popoperationdialog.findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this, i - 1, popoperationdialog));
    popoperationdialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this, popoperationdialog));
    popoperationdialog.show();
    // Returning true consumes the long press, so no item click fires afterwards.
    return true;
  }
}

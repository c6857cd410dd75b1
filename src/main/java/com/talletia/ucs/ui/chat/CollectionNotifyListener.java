/*
 * Dialog click listener that saves the collection_notify preference from the dialog's checkbox and
 * then calls the activity's applyNotify.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ui.common.view.CommonDialog;

final class CollectionNotifyListener implements DialogInterface.OnClickListener {
    final FileShareActivity activity;
    private final CommonDialog dialog;

    CollectionNotifyListener(FileShareActivity activity, CommonDialog commdialog) {
        this.activity = activity;
        dialog = commdialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Qualified with the class name because the onClick parameter named dialog hides the
        // stored CommonDialog field.
        CheckBox checkBox = (CheckBox) CollectionNotifyListener.this.dialog
                .findViewById(R.id.collection_checkbox);

        SharedPreferences.Editor editor = CommonUtil
                .getUserPreferences().edit();
        // Writes 1 when checked and 0 otherwise. CollectionAlwaysNotifyListener writes 2 under
        // this key, so a checked box in each dialog gives a different value.
        editor.putInt("collection_notify",
                checkBox.isChecked() ? 1 : 0);
        // commit is synchronous, so the value is stored before applyNotify runs.
        editor.commit();
        activity.applyNotify();
    }
}

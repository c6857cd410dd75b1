/*
 * Dialog click listener that saves the collection_notify preference from the dialog's checkbox and
 * then calls the FileShareActivity's applyAlwaysNotify.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ui.common.view.CommonDialog;

final class CollectionAlwaysNotifyListener implements DialogInterface.OnClickListener {
    final FileShareActivity activity;
    private final CommonDialog dialog;

    CollectionAlwaysNotifyListener(FileShareActivity activity, CommonDialog cdialog) {
        this.activity = activity;
        dialog = cdialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the checkbox from the stored CommonDialog, not from the DialogInterface parameter,
        // whose name hides that field.
        CheckBox checkBox = (CheckBox) CollectionAlwaysNotifyListener.this.dialog
                .findViewById(R.id.collection_checkbox);

        SharedPreferences.Editor editor = CommonUtil
                .getUserPreferences().edit();
        // Stores 2 when checked and 0 otherwise. CollectionNotifyListener writes 1 under the same
        // key.
        editor.putInt("collection_notify",
                checkBox.isChecked() ? 2 : 0);
        editor.commit();
        activity.applyAlwaysNotify();
    }
}

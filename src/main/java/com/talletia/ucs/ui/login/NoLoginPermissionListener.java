/*
 * Positive-button handler for the dialog that ValidatePhoneHandler builds on result code 4: it
 * shows a short toast with a fixed message, then ends the whole process with System.exit(0).
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.widget.Toast;

final class NoLoginPermissionListener
    implements android.content.DialogInterface.OnClickListener
{

    final ValidatePhoneHandler handler;
    private final ValidatePhoneActivity activity;

    NoLoginPermissionListener(ValidatePhoneHandler validatephonehandler, ValidatePhoneActivity validatephoneactivity)
    {
        handler = validatephonehandler;
        activity = validatephoneactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Toast.makeText(activity, "\u60A8\u6CA1\u6709\u767B\u5F55\u6743\u9650", Toast.LENGTH_SHORT).show();
        System.exit(0);
    }
}

/*
 * Quits the app from a dialog button. It dismisses the dialog and cancels the update notifications
 * of UpdateManager.downloader and UpdateManager.instance. It then brings the home screen forward
 * and ends the process.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.view.CommonDialog;

final class ExitAppClickListener implements android.content.DialogInterface.OnClickListener
{

    private final CommonDialog dialog;
    final UpdateActivity activity;

    ExitAppClickListener(UpdateActivity updateactivity, CommonDialog commondialog)
    {
        activity = updateactivity;
        dialog = commondialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
        UpdateManager.downloader.cancelNotification();
        UpdateManager.instance.cancelNotification();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // NEW_TASK starts the launcher in its own task, and that launch is issued before
        // System.exit(0) stops the process.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        System.exit(0);
    }
}

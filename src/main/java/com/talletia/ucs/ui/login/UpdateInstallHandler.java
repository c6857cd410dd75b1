/*
 * Applies download progress to UpdateActivity and launches installation when the download ends.
 * Message 5 sets the progress bar to arg1. Message 6 sets it to 100, opens the package installer
 * on OCClient.apk in SessionManager.storagePath and finishes the activity. Other codes are
 * ignored, and because the activity is held weakly, messages that arrive after it is collected do
 * nothing.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.lang.ref.WeakReference;

final class UpdateInstallHandler extends Handler
{

    private WeakReference activityRef;

    public UpdateInstallHandler(UpdateActivity updateactivity)
    {
        activityRef = new WeakReference(updateactivity);
    }

    @Override
    public final void handleMessage(Message message)
    {
        UpdateActivity updateactivity = (UpdateActivity)activityRef.get();
        if(updateactivity != null)
            switch(message.what)
            {
            default:
                return;

            case 5:
                updateactivity.progressBar.setProgress(message.arg1);
                return;

            case 6:
                updateactivity.progressBar.setProgress(100);
                // The path is storagePath + "/OCClient.apk", so a storagePath of "/sdcard/app"
                // gives "/sdcard/app/OCClient.apk".
                Uri uri = Uri.fromFile(new File((new StringBuilder(String.valueOf(SessionManager.storagePath))).append("/").append("OCClient.apk").toString()));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                updateactivity.startActivity(intent);
                updateactivity.finish();
                return;
            }
    }
}

/*
 * Cancels the activity's file-share transfer task when the waiting dialog is cancelled, then shows
 * that same dialog again with a cancelling message.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/***
 * 取消文件分享等待对话框的listener
 *
 */
final class CancelShareListener implements DialogInterface.OnCancelListener {
    final FileShareActivity activity;
    CancelShareListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.transferTask.cancel(true);
        activity.progressDialog.setMessage("正在取消...");
        // Made non-cancellable so that back cannot dismiss it, or fire this listener again, while
        // the task stops.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}

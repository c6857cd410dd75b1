/*
 * Runs FileShareActivity.sendFile on a background thread, passing it the recipient map and the
 * collect flag. When the task is cancelled, it closes that activity. The task returns no result of
 * its own.
 */
package com.talletia.ucs.ui.chat;

import android.os.AsyncTask;

import java.util.Map;

/**
 * Stores and sends the shared file to each recipient off the main thread. The results come back
 * to FileShareHandler one message at a time.
 */
final class FileTransferTask extends AsyncTask<Void, Void, Void> {
    /**
     * Read on the background thread by sendFile, and on the main thread by onCancelled, which uses
     * its progressDialog and finish.
     */
    final FileShareActivity activity;
    private final Map<String, String> recipients;
    private final boolean collect;

    FileTransferTask(FileShareActivity activity, Map<String, String> recipients, boolean collect) {
        this.activity = activity;
        this.recipients = recipients;
        this.collect = collect;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.sendFile(recipients, collect);
        return null;
    }

    @Override
    protected void onCancelled() {
        // Cancelled from the progress dialog: the screen closes once the transfer has stopped.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.finish();
    }
}

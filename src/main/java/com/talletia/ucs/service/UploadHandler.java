/*
 * Holds a strong reference to the upload service and, on message 3003 only, runs its static
 * crash-folder scan on this handler's thread; all other messages are dropped.
 */
package com.talletia.ucs.service;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the app's broadcasts for CrashLogUploadService: when the network comes back (3003) the
 * crash folder is scanned at once instead of waiting for the timer.
 */
final class UploadHandler extends Handler {
    final CrashLogUploadService service;

    UploadHandler(CrashLogUploadService uploadService) {
        service = uploadService;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 3003) {
            CrashLogUploadService.scanCrashLogs(service);
        }
    }
}

package com.talletia.ucs.service;

import java.util.TimerTask;

/**
 * Timer run of CrashLogUploadService: scans the crash folder and queues what it finds.
 */
final class CleanupTask extends TimerTask {
    final CrashLogUploadService service;

    CleanupTask(CrashLogUploadService uploadService) {
        service = uploadService;
    }

    @Override
    public final void run() {
        CrashLogUploadService.scanCrashLogs(service);
    }
}

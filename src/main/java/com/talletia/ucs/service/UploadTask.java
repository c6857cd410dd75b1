/*
 * Binds one crash-log path to the service so that uploadFile can run later as a Runnable.
 */
package com.talletia.ucs.service;

/**
 * Uploads one crash log on the service's worker thread.
 */
final class UploadTask implements Runnable {
    final CrashLogUploadService service;
    private final String path;

    UploadTask(CrashLogUploadService uploadService, String filePath) {
        service = uploadService;
        path = filePath;
    }

    @Override
    public final void run() {
        service.uploadFile(path);
    }
}

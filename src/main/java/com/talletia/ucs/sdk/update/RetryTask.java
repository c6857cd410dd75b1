/*
 * Timer task that resumes the update download when its delay ends, then clears the manager's
 * pending-retry slot.
 */
package com.talletia.ucs.sdk.update;

import java.util.TimerTask;

/**
 * 下载重试任务.
 * 
 */
final class RetryTask extends TimerTask {
    private final DownloadHandler owner;

    RetryTask(DownloadHandler handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        UpdateManager.resumeDownload();
        owner.owner.retryTask = null;
    }
}

/*
 * Stand-in for the download library com.talletia.lib.download.core, which no registry serves:
 * only the members the app calls.
 */
package com.talletia.lib.download.core;

/**
 * A snapshot of a download. State "DOWNLOADING" while bytes arrive; "READY" with result -1 when
 * the task stopped or failed, so it can be resumed from the downloaded size; "COMPLETED" with
 * result 1 when the whole file is written.
 */
public final class TaskStatus {
    private final String state;
    private final long totalSize;
    private final long downloadedSize;
    private final int result;

    TaskStatus(String state, long totalSize, long downloadedSize, int result) {
        this.state = state;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.result = result;
    }

    public String getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getResult() {
        return result;
    }
}

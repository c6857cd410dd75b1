/*
 * Stand-in for the download library com.talletia.lib.download.core, which no registry serves:
 * only the members the app calls.
 */
package com.talletia.lib.download.core;

/**
 * Told on the download thread each time the state or the progress of a task changes.
 */
public interface DownloadCallback {

    void onStatusChanged(TaskStatus status);
}

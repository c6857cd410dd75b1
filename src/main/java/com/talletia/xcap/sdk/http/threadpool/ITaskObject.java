/*
 * Contract for work run by the thread pool: runTask does the work, two callbacks report a cancel
 * or a response code, and the timeout timer hooks attach and control a TimerTask.
 */
package com.talletia.xcap.sdk.http.threadpool;

import java.util.TimerTask;

public interface ITaskObject {

    public static final int RESPONSE_SUCCESS = 0;

    public static final int RESPONSE_TIMEOUT_ONRUN = 1;

    public static final int RESPONSE_TIMEOUT_RUNNING = 2;

    public void onCancelTask();

    public void onTaskResponse(int responseCode);

    public void runTask();

    public void setTimeoutTask(TimerTask timeoutTask);

    public void startTimeoutTimer();

    public void stopTimeoutTimer();
}

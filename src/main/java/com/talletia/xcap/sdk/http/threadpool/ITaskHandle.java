/*
 * Handle a caller holds for one queued task: lifecycle state codes 0 to 5, plus cancel, a state
 * query and access to the wrapped task object.
 */
package com.talletia.xcap.sdk.http.threadpool;

public interface ITaskHandle {

    public static final int TASK_STATE_INITIALIZE = 0;

    public static final int TASK_STATE_WAITING = 1;

    public static final int TASK_STATE_RUNNING = 2;

    public static final int TASK_STATE_FINISHED = 3;

    public static final int TASK_STATE_CANCEL = 4;

    public static final int TASK_STATE_CANCELRUNNING = 5;

    public boolean cancel();

    public int getState();

    public ITaskObject getTaskObject();
}

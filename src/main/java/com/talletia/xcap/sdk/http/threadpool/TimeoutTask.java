/*
 * Timer job that expires one task. If the task is still WAITING, it is removed from the queue and
 * gets RESPONSE_TIMEOUT_ONRUN. If it is RUNNING, its thread is terminated and it gets
 * RESPONSE_TIMEOUT_RUNNING. Any other state, such as FINISHED or CANCEL, is left untouched.
 */
package com.talletia.xcap.sdk.http.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

    private TaskQueue taskQueue = null;

    private TaskHandleImpl taskHandle = null;

    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
        this.taskQueue = taskQueue;
        this.taskHandle = taskHandle;
    }

    @Override
    public void run() {
        if ((null != taskHandle) && (null != taskQueue)) {
            switch (taskHandle.getState()) {
            case ITaskHandle.TASK_STATE_WAITING:
                taskQueue.removeTask(taskHandle);
                taskHandle.getTaskObject().onTaskResponse(ITaskObject.RESPONSE_TIMEOUT_ONRUN);
                break;
            case ITaskHandle.TASK_STATE_RUNNING:
                taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
                taskHandle.getTaskObject().onTaskResponse(ITaskObject.RESPONSE_TIMEOUT_RUNNING);
                break;
            }
        }
    }
}

/*
 * Worker thread that keeps taking tasks from a TaskQueue and running them, keeping the queue's
 * idle count in step: it adds one while waiting and none while a task runs. It leaves the loop
 * when the queue counts more threads than its maximum, when obtainTask returns null, on
 * InterruptedException, or when its terminate flag is set during a run. It always calls
 * deleteThread on the way out.
 */
package com.talletia.xcap.sdk.http.threadpool;

import com.talletia.xcap.log.XcapLog;

public class TaskThread extends Thread {

    private static final String TAG = "TaskThread";

    private TaskQueue taskQueue = null;

    private boolean isTerminate = false;

    protected TaskThread(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public synchronized boolean isTerminate() {
        return isTerminate;
    }

    @Override
    public void run() {
        taskQueue.increaseIdleCount();
        while (true) {
            try {
                if (taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()) {
                    XcapLog.w(TAG, "[Currently running thread already has more than the maximum number of threads]");
                    break;
                }
                TaskHandleImpl taskHandle = taskQueue.obtainTask(this);
                if (null == taskHandle) {
                    break;
                } else {
                    taskQueue.decreaseIdleCount();
                    ITaskObject taskObject = taskHandle.getTaskObject();
                    if (null != taskObject) {
                        taskObject.runTask();
                        // If the terminate flag was set while runTask ran, the thread skips
                        // marking FINISHED and skips the success response. It restores its idle
                        // count and leaves the loop.
                        if (isTerminate()) {
                            taskQueue.increaseIdleCount();
                            break;
                        }
                        taskHandle.setState(ITaskHandle.TASK_STATE_FINISHED);
                        taskQueue.increaseIdleCount();
                        taskObject.onTaskResponse(ITaskObject.RESPONSE_SUCCESS);
                        // TODO to identify whether this way of removal is complete and whether it leads to exceptions
                        taskHandle.cancel();
                    }
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        // Balances the increase made at loop start or after the last task, so an exiting thread
        // leaves the idle count where it found it.
        taskQueue.decreaseIdleCount();
        taskQueue.deleteThread(this);
    }

    public void setTerminate(boolean isTerminate) {
        synchronized (this) {
            this.isTerminate = isTerminate;
        }
    }
}

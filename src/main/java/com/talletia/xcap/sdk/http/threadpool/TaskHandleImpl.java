/*
 * Tracks one task held in a TaskQueue. The queue and TaskThread set its state and running thread
 * through the protected setters. Callers use cancel to withdraw it; cancel acts on the states
 * WAITING, RUNNING and CANCEL and then drops the task object.
 */
package com.talletia.xcap.sdk.http.threadpool;

public class TaskHandleImpl implements ITaskHandle {

    private TaskQueue taskQueue = null;

    private ITaskObject taskObject = null;

    private TaskThread taskThread = null;

    private int state = ITaskHandle.TASK_STATE_INITIALIZE;

    protected TaskHandleImpl(TaskQueue taskQueue, ITaskObject taskObject) {
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }

    @Override
    public boolean cancel() {
        // The timeout timer is always stopped first, so it cannot fire after a cancel. Any other
        // state falls through the switch, for example FINISHED when TaskThread calls this after a
        // successful run: result stays false and only the task object is dropped. Once it is
        // nulled, getTaskObject returns null and a second cancel skips both callbacks.
        boolean result = false;
        if (null != taskQueue) {
            if (null != taskObject) {
                taskObject.stopTimeoutTimer();
            }
            switch (state) {
            case TASK_STATE_WAITING:
                result = taskQueue.removeTask(this);
                if (null != taskObject) {
                    taskObject.onCancelTask();
                }
                break;
            case TASK_STATE_RUNNING:
                result = true;
                taskQueue.terminateTaskRunning(taskThread, this);
                if (null != taskObject) {
                    taskObject.onCancelTask();
                }
                break;
            case TASK_STATE_CANCEL:
                result = true;
                break;
            }
            taskObject = null;
        }
        return result;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public ITaskObject getTaskObject() {
        return taskObject;
    }

    protected TaskThread getTaskThread() {
        return taskThread;
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected void setTaskThread(TaskThread taskThread) {
        this.taskThread = taskThread;
    }

}

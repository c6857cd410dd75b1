/*
 * A bounded pool of workers fed by a FIFO queue of task handles. obtainTask hands the oldest
 * waiting handle to a TaskThread and marks it running. All shared state is guarded by the queue's
 * monitor: the waiting queue, the thread list and the idle count. addTask's notifyAll wakes
 * workers blocked in wait. Cancelling a waiting task takes it off the queue. Terminating a running
 * one marks its worker, drops the worker from the list and may start a replacement.
 */
package com.talletia.xcap.sdk.http.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs queued tasks in arrival order on at most maxThreadCount worker threads. Idle workers wait
 * for the next task; a worker whose task is terminated ends and is replaced when tasks wait.
 */
public class TaskQueue {

    private final int maxThreadCount;

    private final LinkedList<TaskHandleImpl> waitingTasks = new LinkedList<TaskHandleImpl>();

    private final List<TaskThread> threads = new ArrayList<TaskThread>();

    /**
     * Changed only through increaseIdleCount and decreaseIdleCount; while it is above 0, no worker
     * is created because an idle one is expected to take the task.
     */
    private int idleCount = 0;

    public TaskQueue(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
    }

    /**
     * Queues the task, arms its timeout and wakes or starts a worker.
     */
    public synchronized ITaskHandle addTask(ITaskObject taskObject) {
        TaskHandleImpl taskHandle = new TaskHandleImpl(this, taskObject);
        taskHandle.setState(ITaskHandle.TASK_STATE_WAITING);
        taskObject.setTimeoutTask(new TimeoutTask(this, taskHandle));
        waitingTasks.add(taskHandle);
        // The timer starts while the task still waits, so time spent queued counts toward its
        // timeout.
        taskObject.startTimeoutTimer();
        startThreadIfNeeded();
        notifyAll();
        return taskHandle;
    }

    private void startThreadIfNeeded() {
        // For example, with a maximum of 2, two busy workers and none idle, a new task only waits
        // until a worker ends or is terminated.
        if (idleCount == 0 && threads.size() < maxThreadCount && !waitingTasks.isEmpty()) {
            TaskThread thread = new TaskThread(this);
            // Daemon workers do not keep the JVM alive.
            thread.setDaemon(true);
            threads.add(thread);
            thread.start();
        }
    }

    /**
     * Blocks until a task waits, then hands it to thread as running. Returns null once thread is
     * terminated, which ends it.
     */
    protected synchronized TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
        // This is a loop because notifyAll wakes every worker and another one may take the task
        // first.
        while (waitingTasks.isEmpty()) {
            if (thread.isTerminate()) {
                return null;
            }
            wait();
        }
        // Checked again after waking, so a terminated worker never takes a task, even when one
        // waits.
        if (thread.isTerminate()) {
            return null;
        }
        TaskHandleImpl taskHandle = waitingTasks.removeFirst();
        taskHandle.setTaskThread(thread);
        taskHandle.setState(ITaskHandle.TASK_STATE_RUNNING);
        return taskHandle;
    }

    protected synchronized boolean removeTask(TaskHandleImpl taskHandle) {
        boolean removed = waitingTasks.remove(taskHandle);
        // The state becomes cancel even when the task has already left the queue; the return value
        // tells whether it was still waiting.
        taskHandle.setState(ITaskHandle.TASK_STATE_CANCEL);
        return removed;
    }

    /**
     * Gives up a running task: its worker ends after the task returns, and a new worker takes the
     * waiting tasks.
     */
    protected synchronized void terminateTaskRunning(TaskThread taskThread, TaskHandleImpl taskHandle) {
        taskHandle.setState(ITaskHandle.TASK_STATE_CANCELRUNNING);
        if (taskThread != null) {
            taskThread.setTerminate(true);
            taskThread.interrupt();
            // Removing the worker before startThreadIfNeeded frees its slot, so waiting tasks get
            // a replacement at once.
            threads.remove(taskThread);
        }
        startThreadIfNeeded();
    }

    protected synchronized void deleteThread(TaskThread taskThread) {
        threads.remove(taskThread);
        startThreadIfNeeded();
    }

    protected synchronized void increaseIdleCount() {
        idleCount++;
    }

    protected synchronized void decreaseIdleCount() {
        idleCount--;
    }

    protected synchronized int getThreadCount() {
        return threads.size();
    }

    protected int getMaxThreadCount() {
        return maxThreadCount;
    }
}

/*
 * Holds the single process-wide queue that runs connection tasks. The queue is created lazily on
 * the first getInstance call, with a count of 1 passed to TaskQueue.
 */
package com.talletia.xcap.sdk.http.logic;

import com.talletia.xcap.sdk.http.threadpool.ITaskObject;
import com.talletia.xcap.sdk.http.threadpool.TaskQueue;

public final class ConnectionLogic
{
    private static ConnectionLogic instance = null;

    private static final int MAXCOUNT = 1;

    private TaskQueue requestQueue = null;

    private ConnectionLogic()
    {
        requestQueue = new TaskQueue(MAXCOUNT);
    }

    /**
     * Synchronized so two threads calling it first at the same time cannot create two queues.
     */
    public static synchronized ConnectionLogic getInstance()
    {
        if (null == instance)
        {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    public final void addRequest(ITaskObject task)
    {
        if(requestQueue != null)
        {
            requestQueue.addTask(task);
        }
        
    }
}

/*
 * One-shot delayed runner: the constructor posts it to the handler, and when it runs it calls the
 * task unless cancelled.
 */
package com.talletia.ucs.sdk.session.neighbor;

import android.os.Handler;

/**
 * 定时器
 * 
 */
public final class RepeatTimer implements Runnable
{
    private boolean repeating;
    private ScanTask task;
    private Handler handler; // 万能信息传递
    private int intervalMs; // 定时器间隔
    private boolean cancelled; // 定时器是否被取消

    /**
     * 
     * @param handler
     *            : 与定时器相关联的handler
     * @param task
     *            : 接口，定义操作要执行的事件
     * @param intervalMs
     *            : 设定时钟执行的时间间隔，单位毫秒
     */
    public RepeatTimer( Handler handler, ScanTask task, int intervalMs )
    {
        this.task = task;
        // A null handler is replaced by a Handler bound to the calling thread's Looper, so that
        // thread must have one.
        if ( handler == null )
        {
            this.handler = new Handler();
        }
        else
        {
            this.handler = handler;
        }
        this.intervalMs = intervalMs;
        // With repeating false, run executes the task once and never reschedules, which is why
        // NeighborScanner creates a separate instance for each delay.
        this.repeating = false; // 单次定时器
        schedule( intervalMs );
    }

    /**
     * 定时器调度方法
     * 
     * @param intervalMs
     *            ：时间间隔
     */
    private void schedule( int intervalMs )
    {
        handler.postDelayed( this, intervalMs );
    }

    public final void run()
    {
        if ( !cancelled )
        {
            task.execute();
            if ( repeating )
                schedule( intervalMs );
        }
    }// run
}

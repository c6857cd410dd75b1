/*
 * Thread factory for the application's pool. It numbers threads from 1 and lowers their priority
 * by one from normal.
 */
package com.talletia.ucs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the application's pool threads "ucs-pool-N" and runs them below the UI thread's priority.
 */
final class PoolThreadFactory implements ThreadFactory {
    final UCSApplication application;

    private final AtomicInteger count = new AtomicInteger(1);

    PoolThreadFactory(UCSApplication application) {
        this.application = application;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ucs-pool-" + count.getAndIncrement());
        // NORM_PRIORITY - 1 is 4, one below the default of 5.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}

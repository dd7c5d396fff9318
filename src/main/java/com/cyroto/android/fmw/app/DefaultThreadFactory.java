/*
 * Thread factory that names threads by pool and sequence number and makes them non-daemon with
 * normal priority, plus a lazily built shared cached pool that uses it.
 */
package com.cyroto.android.fmw.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOLNUMBER = new AtomicInteger(1);
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final ThreadGroup mGroup;
    private final String mNamePrefix;

    public DefaultThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        mGroup = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // Each factory takes the next pool number, so the first factory's first thread is named
        // 1-thread-cyroto1 and its second 1-thread-cyroto2.
        mNamePrefix = POOLNUMBER.getAndIncrement() +
                "-thread-cyroto";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(mGroup, r,
                mNamePrefix + mThreadNumber.getAndIncrement(),
                0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

    private static ExecutorService sBasicThreadPool;

    public static ExecutorService getBasicThreadPool() {
        if (sBasicThreadPool == null) {
            sBasicThreadPool = createCachedThreadPool();
        }
        return sBasicThreadPool;
    }

    private static ExecutorService createCachedThreadPool() {
        // Core size 1 keeps one thread alive when idle. The SynchronousQueue holds no tasks, so
        // each submission goes to an idle thread or to a new one, and extra threads end after 60
        // idle seconds; rejected tasks throw RejectedExecutionException.
        return new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new DefaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    }
}

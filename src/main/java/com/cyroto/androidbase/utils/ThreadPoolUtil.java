/*
 * Creates one general-purpose pool and one scheduled pool when the class loads, then returns those
 * same two instances to every caller, so all tasks share them.
 */
package com.cyroto.androidbase.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolUtil中，只有两个静态方法
 */
public class ThreadPoolUtil {
    // 核心线程池和最大线程池
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 20, 20, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    private static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(5);

    /**
     * The queue is unbounded, so work beyond four busy threads waits in the queue rather than
     * adding threads up to the maximum.
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public static ScheduledThreadPoolExecutor getScheduledThreadPoolExecutor(){
        return scheduledThreadPoolExecutor;
    }
}

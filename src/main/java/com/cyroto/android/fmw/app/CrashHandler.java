/*
 * Global uncaught-exception hook that logs the throwable through Lg and then passes it on to the
 * default handler that was installed before init.
 */
package com.cyroto.android.fmw.app;

import com.cyroto.android.fmw.utils.Lg;

/**
 * 未捕获异常先写入日志，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mInstalled;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** 只装一次：之后装上的处理器（如 xCrash）会再把异常交回这里，重装会形成环。 */
    public synchronized void init() {
        if (mInstalled) {
            return;
        }
        mInstalled = true;
        // Captured before replacing so it can be chained; it may be null, and then only logging
        // happens.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // printException takes an Exception, so Errors and other throwables are wrapped with the
        // original as cause.
        Lg.printException(TAG, ex instanceof Exception ? (Exception) ex : new Exception(ex), "thread " + thread.getName());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

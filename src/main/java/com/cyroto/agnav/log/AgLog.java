/*
 * Sets up file logging through Mars xlog and crash capture through xCrash, then forwards log calls
 * to xlog's static Log. initLog loads the native libraries, points log files at the external Log
 * directory with an internal cache directory, installs an Xlog instance and opens the appender,
 * recording success in sInitStatus. initCrash writes crash, native and ANR reports into the Crash
 * directory and logs an error line through xlog for each. initLog should run before the level
 * methods so entries reach files, and quite flushes and closes the appender at the end.
 */
package com.cyroto.agnav.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import xcrash.XCrash;

public class AgLog {

    private static final String TAG = "AgLog";

    /**
     * Set true only after appenderOpen returns normally and false when an Exception is caught;
     * volatile so isInitStatus on any thread sees the latest result.
     */
    private volatile static boolean sInitStatus;

    public static void initLog(Context context) {
        try {
            // Loaded before marsxlog so the shared C++ runtime that the xlog native library
            // depends on is already present.
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");

            String currentLogPath = AgLogConstant.getLogDirPath(context);
            // The cache directory is under internal storage, while log files go to external app
            // storage from AgLogConstant.
            String currentLogPathCache = AgLogConstant.getLogCacheDirPath(context);
            Xlog.XLogConfig xlog = new Xlog.XLogConfig();
            xlog.mode = 0;
            xlog.logdir = currentLogPath;
            // Log file names start with the app's package name, so files from different apps in
            // one directory stay apart.
            xlog.nameprefix = context.getPackageName();
            xlog.compressmode = 0;
            xlog.compresslevel = 0;
            xlog.cachedir = currentLogPathCache;
            xlog.cachedays = 0;

            Xlog originXLog = new Xlog();
            originXLog.setMaxAliveTime(0, 60 * 60 * 72); // 3 days

            // The Xlog instance must be installed as Log's implementation before appenderOpen, so
            // the static Log calls reach the native writer.
            Log.setLogImp(originXLog);

            xlog.level = 0;
            Log.setConsoleLogOpen(true);

            Log.appenderOpen(xlog.level, xlog.mode, xlog.cachedir, xlog.logdir, xlog.nameprefix, 0);
            sInitStatus = true;
        } catch (Exception e) {
            e.printStackTrace();
            sInitStatus = false;
        }
    }

    /**
     * Flushes before closing so buffered entries are written out rather than dropped when the
     * appender shuts.
     */
    public static void quite() {
        Log.appenderFlush();
        Log.appenderClose();
    }

    public static void initCrash(Context context) {
        // Thread whitelists are regular expressions on thread names, so "^main$" matches only the
        // thread named exactly main; each report type keeps at most 10 log files.
        XCrash.init(context, new XCrash.InitParameters()
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback((log, emergency) -> {
                    // Writes a fixed error line under TAG; the log path and emergency arguments
                    // from xCrash are not used.
                    Log.e(TAG, "XCrash\u8ddf\u8e2a\u5230\u8f6f\u4ef6java\u5c42\u5f02\u5e38\u5d29\u6e83\uff0c\u9700\u8981\u67e5\u770b\u5d29\u6e83\u65e5\u5fd7");
                })
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback((log, emergency) -> {
                    Log.e(TAG, "XCrash\u8ddf\u8e2a\u5230\u8f6f\u4ef6native\u5c42\u5f02\u5e38\u5d29\u6e83\uff0c\u9700\u8981\u67e5\u770b\u5d29\u6e83\u65e5\u5fd7");
                })
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback((log, emergency) -> {
                    Log.e(TAG, "XCrash\u8ddf\u8e2a\u5230\u8f6f\u4ef6ANR\u5f02\u5e38\uff0c\u9700\u8981\u67e5\u770b\u5d29\u6e83\u65e5\u5fd7");
                })
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(1024)
                .setLogDir(AgLogConstant.getCrashDirPath(context))
                .setLogFileMaintainDelayMs(1000));
    }

    public static void f(String tag, String log) {
        Log.f(tag, log);
    }

    public static void e(String tag, String log) {
        Log.e(tag, log);
    }

    public static void w(String tag, String log) {
        Log.w(tag, log);
    }

    public static void i(String tag, String log) {
        Log.i(tag, log);
    }

    public static void d(String tag, String log) {
        Log.d(tag, log);
    }

    public static void v(String tag, String log) {
        Log.v(tag, log);
    }

    /**
     * Format overloads hand the subject and values to xlog's Log, which does the formatting,
     * rather than building the string here.
     */
    public static void f(String tag, String fmtSubject, Object... values) {
        Log.f(tag, fmtSubject, values);
    }

    public static void e(String tag, String fmtSubject, Object... values) {
        Log.e(tag, fmtSubject, values);
    }

    public static void w(String tag, String fmtSubject, Object... values) {
        Log.w(tag, fmtSubject, values);
    }

    public static void i(String tag, String fmtSubject, Object... values) {
        Log.i(tag, fmtSubject, values);
    }

    public static void d(String tag, String fmtSubject, Object... values) {
        Log.d(tag, fmtSubject, values);
    }

    public static void v(String tag, String fmtSubject, Object... values) {
        Log.v(tag, fmtSubject, values);
    }

    /**
     * Uses the class of the top stack frame as the tag, so an exception raised in com.a.Foo is
     * logged under tag "com.a.Foo" with its message.
     */
    public static void printException(Exception e) {
        e.printStackTrace();
        Log.e(e.getStackTrace()[0].getClassName(), e.getMessage());
    }

    public static boolean isInitStatus() {
        return sInitStatus;
    }
}

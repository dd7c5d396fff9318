/* Stand-in for Tencent Mars xlog 1.2.x (not served by any registry): only the members this app calls. */
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

/**
 * Levels 0..5 are V, D, I, W, E, F. A line below the LogImp's level is dropped. Lines go to the
 * LogImp, and to android.util.Log when the console log is open or no LogImp is set.
 */
public class Log {
    private static final int[] PRIORITIES = {android.util.Log.VERBOSE, android.util.Log.DEBUG,
            android.util.Log.INFO, android.util.Log.WARN, android.util.Log.ERROR, android.util.Log.ASSERT};

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen;

    public interface LogImp {

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush();

        void appenderClose();

        int getLogLevel();

        void write(int level, String tag, String msg);
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush();
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void f(String tag, String msg) {
        print(5, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(4, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(3, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(2, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(1, tag, msg);
    }

    public static void v(String tag, String msg) {
        print(0, tag, msg);
    }

    public static void f(String tag, String format, Object... args) {
        print(5, tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        print(4, tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        print(3, tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        print(2, tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        print(1, tag, format(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        print(0, tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    private static void print(int level, String tag, String msg) {
        String text = String.valueOf(msg);
        LogImp imp = logImp;
        if (imp != null) {
            if (level < imp.getLogLevel()) {
                return;
            }
            imp.write(level, tag, text);
        }
        if (imp == null || consoleLogOpen) {
            android.util.Log.println(PRIORITIES[level], tag, text);
        }
    }
}

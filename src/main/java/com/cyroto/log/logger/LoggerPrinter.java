/*
 * Formats each message, appends a few caller stack frames, writes it to logcat and, when Settings
 * names a directory, to a daily file. Every level method ends in log, which reads and clears the
 * per-thread overrides set by t, applies the level threshold, then passes the final text to
 * writeFile. init swaps in a new Settings object, so options set on the old one are lost; clear
 * sets it to null, after which all output stops.
 */
package com.cyroto.log.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输出到 logcat，设置了日志目录时同时追加到 目录/标签_日期.log。
 * t() 只对下一条日志换用临时的标签和调用栈行数。
 */
final class LoggerPrinter implements Printer {

    private String tag = "LOGGER";
    private Settings settings = new Settings();
    /**
     * Overrides live in ThreadLocals, so a t() call on one thread affects only that thread's next
     * message.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();

    @Override
    public Printer t(String tag, int methodCount) {
        // A null tag leaves any existing tag override in place, while the method count is always
        // replaced.
        if (tag != null) {
            localTag.set(tag);
        }
        localMethodCount.set(methodCount);
        return this;
    }

    @Override
    public Settings init(String tag) {
        this.tag = tag;
        this.settings = new Settings();
        return settings;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        e(null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        String text = format(message, args);
        if (throwable != null) {
            // The message is formatted here and handed to log with no arguments, so '%' characters
            // inside the stack trace are never read as format specifiers.
            text = (text.isEmpty() ? "" : text + " : ") + Log.getStackTraceString(throwable);
        }
        log(Log.ERROR, text);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, message, args);
    }

    @Override
    public void json(String json) {
        // Text that starts with neither { nor [, including the null placeholder, is logged
        // unchanged; malformed JSON is logged raw behind an "Invalid Json:" prefix.
        String text = json == null ? "Empty/Null json content" : json.trim();
        try {
            if (text.startsWith("{")) {
                // toString(2) pretty-prints with a two-space indent.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            text = "Invalid Json: " + text;
        }
        log(Log.DEBUG, text);
    }

    @Override
    public void xml(String xml) {
        log(Log.DEBUG, xml == null ? "Empty/Null xml content" : xml);
    }

    @Override
    public void clear() {
        settings = null;
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        // With no arguments the message is returned as is, so a plain message that contains '%'
        // does not throw.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    private void log(int priority, String message, Object... args) {
        String logTag = localTag.get() == null ? tag : localTag.get();
        Integer methods = localMethodCount.get();
        // Overrides are removed before the level check, so a t() call is used up even when its
        // message is filtered out.
        localTag.remove();
        localMethodCount.remove();
        // Example: with level INFO (4), a DEBUG (3) call returns here.
        if (settings == null || priority < settings.getLogLevel().priority) {
            return;
        }
        StringBuilder text = new StringBuilder(format(message, args));
        int methodCount = methods == null ? settings.getMethodCount() : methods;
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int shown = 0;
        // Frames are read from the top of the current stack; skipped frames do not count toward
        // methodCount, so with the default of 2 the first two frames outside the filtered packages
        // are appended.
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (shown >= methodCount) {
                break;
            }
            // Skips runtime frames, this package (the package of L) and one named wrapper class,
            // so the listed frames point at the code that called the logger.
            if (cls.startsWith("java.") || cls.startsWith("dalvik.") || cls.startsWith(L.class.getPackage().getName())
                    || cls.equals("com.cyroto.android.fmw.utils.Lg")) {
                continue;
            }
            text.append("\n    at ").append(element);
            shown++;
        }
        Log.println(priority, logTag, text.toString());
        writeFile(logTag, text.toString());
    }

    /**
     * synchronized so that appends from several threads to the same file do not interleave.
     */
    private synchronized void writeFile(String logTag, String text) {
        String dir = settings.getLogFile();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // The name is <tag>_yyyyMMdd.log, so each tag gets a new file every day.
        File file = new File(dir, logTag + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        // The mkdirs result is ignored; if the directory cannot be made, opening the FileWriter
        // fails and the IOException branch logs a warning.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line starts with the time of day and the tag.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + logTag + " " + text + "\n");
        } catch (IOException e) {
            Log.w(logTag, "log file not written: " + e.getMessage());
        }
    }
}

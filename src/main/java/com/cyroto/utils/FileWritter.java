/*
 * Each public method takes the current time on the caller's thread and queues a task on one
 * background thread that appends bytes to the file for that time's day. Text entries become one
 * timestamped line each; raw differential data is appended byte for byte. Tasks run one at a time
 * in the order they were queued, which also keeps both SimpleDateFormat fields, which must not be
 * shared across threads, on that one thread.
 */
package com.cyroto.utils;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志文件写入。文件位于 <根目录>/AppLog/<类别>/yyyy-MM-dd.<后缀>，按天追加，写入在单独的后台线程完成。
 * 根目录由 initLogDir 指定，未指定时取应用的外部文件目录。
 */
public class FileWritter {
    private static final String TAG = "FileWritter";

    /**
     * Package-private top-level folder under the root that holds every category folder.
     */
    static final String LOG_DIR = "AppLog";
    private static final String DEVELOPER_DIR = "Developer";
    private static final String DECODED_DIR = "Gga";
    private static final String RAW_DIFF_DIR = "RawDiff";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile FileWritter sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        // A daemon thread does not keep the process alive, so queued writes can be lost when the
        // process ends.
        thread.setDaemon(true);
        return thread;
    });
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * volatile because initLogDir may set it on any thread while the writer thread reads it.
     */
    private volatile String mRootDir;

    private FileWritter() {
    }

    public static FileWritter getInstance() {
        if (sInstance == null) {
            synchronized (FileWritter.class) {
                if (sInstance == null) {
                    sInstance = new FileWritter();
                }
            }
        }
        return sInstance;
    }

    public void initLogDir(String rootDir) {
        mRootDir = rootDir;
    }

    public String getRootDir() {
        String root = mRootDir;
        if (root == null) {
            Context context = Utils.getApp();
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is used instead; the resolved path is then cached.
            File dir = context.getExternalFilesDir("");
            if (dir == null) {
                dir = context.getFilesDir();
            }
            root = dir.getAbsolutePath();
            mRootDir = root;
        }
        return root;
    }

    /**
     * 开发调试日志，一条一行
     */
    public void writeDeveloperLog(String msg) {
        writeLine(DEVELOPER_DIR, msg);
    }

    /**
     * 解码后的报文（GGA等），一条一行
     */
    public void writeDecodedMsg(String msg) {
        writeLine(DECODED_DIR, msg);
    }

    /**
     * 原始差分数据，按收到的字节原样追加
     */
    public void recordRawDiffData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        final long time = System.currentTimeMillis();
        // Cloned because the caller may reuse its buffer before the queued task runs.
        final byte[] copy = data.clone();
        mExecutor.execute(() -> append(RAW_DIFF_DIR, ".rtcm", time, copy));
    }

    private void writeLine(String folder, String msg) {
        final long time = System.currentTimeMillis();
        // String.valueOf turns null into "null", and trailing line breaks are stripped so each
        // entry stays on one line.
        final String text = trimLineEnd(String.valueOf(msg));
        mExecutor.execute(() -> {
            String line = mTimeFormat.format(new Date(time)) + " " + text + "\n";
            append(folder, ".log", time, line.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String trimLineEnd(String text) {
        int end = text.length();
        // e.g. "ok\r\n" becomes "ok"; line breaks inside the text are kept.
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }

    private void append(String folder, String suffix, long time, byte[] bytes) {
        try {
            File dir = new File(getRootDir() + File.separator + LOG_DIR + File.separator + folder);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
                return;
            }
            // The day comes from the captured time, not the time of writing, so an entry logged
            // just before midnight goes into that day's file.
            File file = new File(dir, mDayFormat.format(new Date(time)) + suffix);
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(bytes);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "write failed: " + e.getMessage());
        }
    }
}

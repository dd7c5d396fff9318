/* Stand-in for Tencent Mars xlog 1.2.x (not served by any registry): only the members this app calls. */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes plain text lines "yyyy-MM-dd HH:mm:ss.SSS L tag msg" to <logDir>/<namePrefix>_yyyyMMdd.xlog,
 * switching file at midnight. Mode 1 (sync) flushes every line; mode 0 flushes on E/F lines,
 * appenderFlush and appenderClose. No compression, no cache dir. On appenderOpen, files of this
 * prefix older than the max alive time (10 days unless set) are deleted.
 */
public class Xlog implements Log.LogImp {
    private static final String LEVEL_LETTERS = "VDIWEF";

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private long aliveSeconds = 10 * 24 * 3600L;
    private int level;
    private boolean sync;
    private String logDir;
    private String namePrefix;
    private String day;
    private Writer writer;

    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    /** The first argument (a native instance handle upstream) is unused. */
    public synchronized void setMaxAliveTime(long logInstancePtr, long aliveSeconds) {
        this.aliveSeconds = aliveSeconds;
    }

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                          int cacheDays) {
        closeWriter();
        if (logDir == null) {
            return;
        }
        this.level = level;
        this.sync = mode == 1;
        this.logDir = logDir;
        this.namePrefix = namePrefix;
        File dir = new File(logDir);
        dir.mkdirs();
        File[] files = dir.listFiles((d, name) -> name.startsWith(namePrefix + "_") && name.endsWith(".xlog"));
        long cutoff = System.currentTimeMillis() - aliveSeconds * 1000L;
        if (files != null && aliveSeconds > 0) {
            for (File file : files) {
                if (file.lastModified() < cutoff) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public synchronized void appenderFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override
    public synchronized void appenderClose() {
        closeWriter();
        logDir = null;
    }

    @Override
    public synchronized int getLogLevel() {
        return level;
    }

    @Override
    public synchronized void write(int level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String today = dayFormat.format(now);
        try {
            if (writer == null || !today.equals(day)) {
                closeWriter();
                day = today;
                File file = new File(logDir, namePrefix + "_" + today + ".xlog");
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
            }
            writer.write(timeFormat.format(now) + " " + LEVEL_LETTERS.charAt(level) + " " + tag + " " + msg + "\n");
            if (sync || level >= 4) {
                writer.flush();
            }
        } catch (IOException e) {
            closeWriter();
        }
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // nothing more can be written
            }
            writer = null;
        }
    }
}

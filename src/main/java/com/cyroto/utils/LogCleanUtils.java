/*
 * Deletes files older than seven days from the FileWritter log folder under a given root,
 * descending into subfolders; one cutoff per call judges every file.
 */
package com.cyroto.utils;

import java.io.File;

/**
 * 清理 FileWritter 写在 <根目录>/AppLog 下超过保留天数的日志文件
 */
public class LogCleanUtils {
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final File mLogDir;

    public LogCleanUtils(String rootDir) {
        mLogDir = new File(rootDir, FileWritter.LOG_DIR);
    }

    public void checkAndDeleteOutDateLog() {
        deleteOutDated(mLogDir, System.currentTimeMillis() - KEEP_MILLIS);
    }

    private void deleteOutDated(File dir, long deadline) {
        File[] files = dir.listFiles();
        // A missing or unreadable folder lists as null and is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOutDated(file, deadline);
            } else if (file.lastModified() < deadline) {
                file.delete();
            }
        }
    }
}

/*
 * Builds the absolute paths of the app's log, crash and temp directories inside app-specific
 * external storage, plus a log cache path inside internal storage. For example, getLogCacheDirPath
 * returns the internal files directory followed by the separator and "Log".
 */
package com.cyroto.agnav.log;

import android.content.Context;

import java.io.File;

public class AgLogConstant {

    public static final String DIR_TYPE_LOG = "Log";
    public static final String DIR_TYPE_CRASH = "Crash";
    public static final String DIR_TYPE_TEMP = "Temp";

    public static String getLogDirPath(Context context) {
        return context.getExternalFilesDir(DIR_TYPE_LOG).getAbsolutePath();
    }

    public static String getLogCacheDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + DIR_TYPE_LOG;
    }

    public static String getCrashDirPath(Context context) {
        return context.getExternalFilesDir(DIR_TYPE_CRASH).getAbsolutePath();
    }

    public static String getTempDirPath(Context context) {
        return context.getExternalFilesDir(DIR_TYPE_TEMP).getAbsolutePath();
    }
}

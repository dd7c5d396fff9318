/*
 * Static wrappers that forward messages and exceptions to L. init sets the default tag and log
 * directory, and each tagged method calls L.t with its tag, logs, then calls L.t again with
 * DEFAULT_TAG. The debug, info and exception methods catch and print their own failures, while the
 * error and warning methods let them propagate.
 */
package com.cyroto.android.fmw.utils;

import com.cyroto.log.logger.L;
import com.cyroto.log.logger.LogLevel;
import com.cyroto.log.logger.Settings;

public class Lg {

    private static String DEFAULT_TAG = "TAG";


    public static void init(String dir, String prj){
        try {

            // The project name also becomes the default tag that tagged methods pass to L.t after
            // logging.
            DEFAULT_TAG = prj;
            Settings seting = L.init(prj).logFile(dir);

            // Sets a method count of 10 and level INFO on the Settings returned by
            // L.init(prj).logFile(dir), then logs RELEASE.
            seting.methodCount(10);
            seting.logLevel(LogLevel.INFO);

            L.i("RELEASE");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void printException(Exception e) {
        try{
            L.e(e,DEFAULT_TAG);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public static void printException(String tag, Exception e) {
        // Calls L.t with tag before logging and with DEFAULT_TAG afterward; if L.e throws, the
        // second L.t call is skipped.
        try {
            L.t(tag);
            L.e(e, tag);
            L.t(DEFAULT_TAG);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public static void printException(String tag, Exception e, String why) {
        try {
            L.t(tag);
            L.e(e,tag);
            if (why != null) {
                L.e(why);
            }
            L.t(DEFAULT_TAG);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Uses the runtime class name of obj as the tag; a null obj throws NullPointerException before
     * any try is reached.
     */
    public static void printException(Object obj, Exception e, String why) {
        printException(obj.getClass().getName(), e, why);
    }

    public static void printException(Object obj, Exception e) {
        printException(obj, e, null);
    }

    public static void printException(Class<?> clz, Exception e) {
        printException(clz.getName(), e);
    }

    public static void d(String tag, String string) {
        try {
            L.t(tag, 0).d(string);
            L.t(DEFAULT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void d(String string){
       try {
           L.d(string);
       }catch (Exception e) {
           e.printStackTrace();
       }
    }

    public static void i(String tag, String string) {
        try {
            L.t(tag, 0).i(string);
            L.t(DEFAULT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void i(String string){
        try {
            L.i(string);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike d and i there is no try block here, so any exception from L reaches the caller.
     */
    public static void e(String tag, String string) {
        L.t(tag).e(string);
        L.t(DEFAULT_TAG);
    }

    public static void e(String string){
        L.e(string);
    }

    public static void w(String tag, String string) {
        L.t(tag).w(string);
        L.t(DEFAULT_TAG);
    }

    public static void w(String string){
        L.w(string);
    }

    public static void dbgMemery() {
        Runtime rt = Runtime.getRuntime();
        double maxMemory = Long.valueOf(rt.maxMemory()).doubleValue();
        double totalMemory = Long.valueOf(rt.totalMemory()).doubleValue();
        double freeMemory = Long.valueOf(rt.freeMemory()).doubleValue();

        StringBuilder sb = new StringBuilder();
        // Dividing twice by 1024 turns bytes into megabytes, so 268435456 becomes 256.0; used
        // memory is total minus free.
        sb.append("heap size max memory (MB) = ").append(maxMemory / 1024 / 1024);
        sb.append(", total memory = ").append(totalMemory / 1024 / 1024);
        sb.append(", free memory = ").append(freeMemory / 1024 / 1024);
        sb.append(", used memory = ").append((totalMemory - freeMemory) / 1024 / 1024);

        i("memory", sb.toString());
    }
}

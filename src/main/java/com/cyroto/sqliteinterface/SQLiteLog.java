/*
 * Static logging facade that forwards each call to a replaceable ISQLiteLog. The default sink
 * prints stack traces, writes errors to standard error without a newline, and drops debug and info
 * messages.
 */
package com.cyroto.sqliteinterface;

public class SQLiteLog {
    private static ISQLiteLog sLog = new ISQLiteLog() {
        public void printException(Exception e) {
            e.printStackTrace();
        }

        public void d(String msg) {
        }

        public void e(String msg) {
            System.err.print(msg);
        }

        public void i(String msg) {
        }
    };

    public static void setLog(ISQLiteLog log) {
        // A null argument is ignored, so the current sink stays in place.
        if (log == null) return;
        SQLiteLog.sLog = log;
    }

    public static void printException(Exception e) {
        sLog.printException(e);
    }

    public static void d(String msg) {
        sLog.d(msg);
    }

    public static void e(String msg) {
        sLog.e(msg);
    }

    public static void i(String msg) {
        sLog.i(msg);
    }
}

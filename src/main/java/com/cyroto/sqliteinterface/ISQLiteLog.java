package com.cyroto.sqliteinterface;

/**
 * Logging sink that SQLiteLog forwards to: exception reports plus debug, error and info messages.
 */
public interface ISQLiteLog {
    void printException(Exception e);

    void d(String msg);

    void e(String msg);

    void i(String msg);
}

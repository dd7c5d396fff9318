/*
 * Factory that a backend supplies to build open helpers for a database path and version.
 */
package com.cyroto.sqliteinterface;

public interface IDriver {
    ISQLiteOpenHelper createOpenHelper(ISQLiteOpenHelper.Callback callback, String path, int version);
}

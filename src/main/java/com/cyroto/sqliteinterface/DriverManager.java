/*
 * Holds one process-wide driver and forwards open-helper creation to it. setDriver must run before
 * createOpenHelper, or the call dereferences a null field.
 */
package com.cyroto.sqliteinterface;

public class DriverManager {
    private static IDriver sDriver;

    public static void setDriver(IDriver driver) {
        DriverManager.sDriver = driver;
    }

    public static ISQLiteOpenHelper createOpenHelper(ISQLiteOpenHelper.Callback callback, String path, int version) {
        return sDriver.createOpenHelper(callback, path, version);
    }
}

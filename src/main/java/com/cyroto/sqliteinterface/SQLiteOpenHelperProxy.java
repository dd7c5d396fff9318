/*
 * Base for a database helper that passes itself as the callback when asking DriverManager for the
 * real open helper. It then forwards getDatabase, getPath and close to that helper. Subclasses
 * implement onCreate and onUpgrade.
 */
package com.cyroto.sqliteinterface;

import java.sql.SQLException;

public abstract class SQLiteOpenHelperProxy
implements ISQLiteOpenHelper, ISQLiteOpenHelper.Callback{
    private ISQLiteOpenHelper mHelper;

    public SQLiteOpenHelperProxy(String path, int version) {
        // Needs DriverManager.setDriver to have run before any instance is built.
        this.mHelper = DriverManager.createOpenHelper(this, path, version);
    }

    public ISQLiteDatabase getDatabase()
            throws SQLException
    {
        return this.mHelper.getDatabase();
    }

    public String getPath()
    {
        return this.mHelper.getPath();
    }

    public synchronized void close() {
        this.mHelper.close();
    }

    /**
     * Refuses every downgrade; e.g. going from 3 to 2 throws with both versions in the message.
     */
    public void onDowngrade(ISQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        throw new SQLException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public abstract void onCreate(ISQLiteDatabase db);

    public abstract void onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion);
}

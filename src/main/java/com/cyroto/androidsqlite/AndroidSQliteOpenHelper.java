/*
 * Bridges the lifecycle of Android's SQLiteOpenHelper to an ISQLiteOpenHelper.Callback. Each
 * create, upgrade or downgrade hook wraps the raw database in AndroidSQLiteDatabase and forwards
 * it, and getDatabase hands out a writable wrapped database.
 */
package com.cyroto.androidsqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroto.sqliteinterface.ISQLiteDatabase;
import com.cyroto.sqliteinterface.ISQLiteOpenHelper;

import java.sql.SQLException;

class AndroidSQliteOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper{

    private Callback mCallback;

    AndroidSQliteOpenHelper(Context context,Callback callback,String dbPath,int version){
        super(context, dbPath, null, version);
        this.mCallback = callback;
    }

    @Override
    public ISQLiteDatabase getDatabase() {
        // Opening the writable database is what runs onCreate, onUpgrade or onDowngrade when the
        // stored version differs from the one given to the constructor.
        SQLiteDatabase db = getWritableDatabase();
        return new AndroidSQLiteDatabase(db);
    }

    @Override
    public String getPath(){
        return getDatabaseName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mCallback.onCreate(new AndroidSQLiteDatabase(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mCallback.onUpgrade(new AndroidSQLiteDatabase(db),oldVersion,newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The framework method cannot throw checked exceptions, so the callback's SQLException is
        // rethrown as an unchecked SQLiteException with the same message.
        try {
            mCallback.onDowngrade(new AndroidSQLiteDatabase(db),oldVersion,newVersion);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }
}

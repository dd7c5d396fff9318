/*
 * Supplies the Android implementation of IDriver. It keeps a Context and builds a new
 * AndroidSQliteOpenHelper for each callback, database path and version requested.
 */
package com.cyroto.androidsqlite;

import android.content.Context;

import com.cyroto.sqliteinterface.IDriver;
import com.cyroto.sqliteinterface.ISQLiteOpenHelper;

/**
 * 连接Android SQlite
 **/
class AndroidSqliteDriver implements IDriver {

    private Context mContext;

    public AndroidSqliteDriver(Context context){
        this.mContext = context;
    }

    @Override
    public ISQLiteOpenHelper createOpenHelper(ISQLiteOpenHelper.Callback callback,String dbPath,int version) {
        return new AndroidSQliteOpenHelper(mContext,callback,dbPath,version);
    }
}

/*
 * Registers the Android SQLite driver, built from the given Context, with DriverManager as its
 * driver.
 */
package com.cyroto.androidsqlite;

import android.content.Context;

import com.cyroto.sqliteinterface.DriverManager;

/**
 * 初始化client
 **/
public class Initializer {

    public static void initDriver(Context context){
        DriverManager.setDriver(new AndroidSqliteDriver(context));
    }

}

/*
 * Holds a second LiteOrm cascade instance, opened at a path and version the caller passes in.
 * getInstance creates the singleton, and getPublicDbManager returns it, or null if none has been
 * created yet. initLiteOrm must run before guaranteeWriteSuccess, which uses mLiteOrm.
 */
package com.cyroto.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;

public class PublicDbManager {

    private static PublicDbManager mManager;
    private LiteOrm mLiteOrm;
    private Context mContext;
    private String TAG = "PublicDbManager";

    private PublicDbManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their own argument.
     */
    public static PublicDbManager getInstance(Context context) {
        if (mManager == null) {
            synchronized (PublicDbManager.class) {
                mManager = new PublicDbManager(context);
            }
        }
        return mManager;
    }

    public static PublicDbManager getPublicDbManager() {
        return mManager;
    }

    /**
     * Unlike DatabaseManager, this does not close an earlier instance before replacing it.
     */
    public void initLiteOrm(Context context, String basePath, int version) {
        Log.d(TAG, "dataBaseInfo: " + basePath);
        mLiteOrm = LiteOrm.newCascadeInstance(new DataBaseConfig(context, basePath, true, version, new SQLiteHelper.OnUpdateListener() {
            @Override
            public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        }));
        guaranteeWriteSuccess();
    }

    public void guaranteeWriteSuccess() {
        SQLiteDatabase db = mLiteOrm.getWritableDatabase();
        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


}

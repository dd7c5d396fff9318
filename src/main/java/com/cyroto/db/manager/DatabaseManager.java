/*
 * Wraps one process-wide LiteOrm cascade instance over the database at the path held in the
 * "dbPath" preference, and offers generic save, update, insert, query and delete calls on it. Each
 * save, update, insert and row-delete method passes the operation and its row result to
 * DataBaseOperationRecorder, and so do some of the queries. Many writes then call
 * guaranteeWriteSuccess, which commits an empty transaction. Methods ending in C mostly repeat
 * their plain twins but sometimes differ in flushing or logging. Calling initLiteOrm again closes
 * the current instance and opens a new one on whatever path is stored at that moment.
 */
package com.cyroto.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cyroto.db.DataBaseOperationRecorder;
import com.cyroto.db.consts.DbConst;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.List;

public class DatabaseManager {

    /**
     * This is volatile so that the double-checked lock in getDatabaseManager hands other threads a
     * fully built instance.
     */
    private static volatile DatabaseManager mManager;
    private LiteOrm mLiteOrm;
    private static String mDbRootPath = "";
    private Context mContext;
    private static final String TAG = "DatabaseManager";

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building one. The first call opens the
     * database, so Utils must already hold the application.
     */
    public static DatabaseManager getDatabaseManager() {
        if (mManager == null) {
            synchronized (DatabaseManager.class) {
                if (mManager == null) {
                    mManager = new DatabaseManager();
                }
            }
        }
        return mManager;
    }

    private DatabaseManager() {
        initLiteOrm();
    }

    /**
     * The path is read on each call, so a changed "dbPath" preference takes effect only when this
     * method runs again. The old instance is closed before it is replaced, which releases its
     * connection.
     */
    public void initLiteOrm() {
        String basePath = SPUtils.getInstance().getString("dbPath");
        Log.d(TAG, "dataBaseInfo: " + basePath);
        if (mLiteOrm != null) {
            mLiteOrm.close();
        }
        // The upgrade callback does nothing, so a change of DB_VERSION runs no migration code of
        // this class.
        mLiteOrm = LiteOrm.newCascadeInstance(new DataBaseConfig(Utils.getApp(), basePath, true, DbConst.DB_VERSION, new SQLiteHelper.OnUpdateListener() {

            @Override
            public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }));

        guaranteeWriteSuccess();
    }

    /**
     * Returns LiteOrm's save result, which is also the value the recorder gets. The flush runs
     * before the recording, so if the flush throws, the operation is never recorded.
     */
    public <T> long save(final T t) {
        long row = mLiteOrm.save(t);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().save(t, row);
        return row;
    }

    /**
     * Repeats the steps of save exactly.
     */
    public <T> long saveC(T t) {
        long row = mLiteOrm.save(t);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().save(t, row);
        return row;
    }

    /**
     * ConflictAlgorithm.Replace means that when a row clashes on a unique constraint, the existing
     * row is replaced instead of the update failing.
     */
    public <T> int update(final T t) {
        int row = mLiteOrm.update(t, ConflictAlgorithm.Replace);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().update(t, row);
        return row;
    }

    /**
     * Unlike update, this method does not call guaranteeWriteSuccess.
     */
    public <T> int updateC(final T t) {
        int row = mLiteOrm.update(t, ConflictAlgorithm.Replace);
        DataBaseOperationRecorder.getInstance().update(t, row);
        return row;
    }

    /**
     * Uses LiteOrm's list update with its default conflict handling and no flush. The row count
     * goes only to the recorder and is not returned.
     */
    public <T> void updateList(List<T> list) {
        int row = mLiteOrm.update(list);
        DataBaseOperationRecorder.getInstance().update(list, row);
    }

    public <T> void updateListC(List<T> list) {
        int row = mLiteOrm.update(list);
        DataBaseOperationRecorder.getInstance().update(list, row);
    }

    public <T> long insert(T t) {
        long row = mLiteOrm.insert(t);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().insert(t, row);
        return row;
    }

    /**
     * Like insert, but it skips the flush and drops the row id.
     */
    public <T> void insertC(T t) {
        long row = mLiteOrm.insert(t);
        DataBaseOperationRecorder.getInstance().insert(t, row);
    }

    /**
     * Calls save rather than insert for the whole list, with no flush; the count from save is both
     * recorded and returned.
     */
    public <T> int insertAll(List<T> list) {
        int flag=mLiteOrm.save(list);
        DataBaseOperationRecorder.getInstance().save(list, flag);
        return flag;
    }

    public <T> int insertAllC(List<T> list) {
        int flag=mLiteOrm.save(list);
        DataBaseOperationRecorder.getInstance().save(list, flag);
        return flag;
    }

    /**
     * Primary-key lookups such as this one are not recorded.
     */
    public <T> T getInfoById(String id, Class<T> clazz) {
        return mLiteOrm.queryById(id, clazz);
    }

    public <T> T getInfoByIdC(String id, Class<T> clazz) {
        return mLiteOrm.queryById(id, clazz);
    }

    public <T> T getInfoById(long id, Class<T> clazz) {
        return mLiteOrm.queryById(id, clazz);
    }

    /**
     * Only this overload checks for a null class, returning null before LiteOrm is called.
     */
    public <T> T getInfoByIdC(long id, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        return mLiteOrm.queryById(id, clazz);
    }

    /**
     * The class is recorded before the query runs, so the query is logged even if it then throws.
     */
    public <T> List<T> QueryAll(Class<T> clazz) {
        DataBaseOperationRecorder.getInstance().query(clazz);
        return (List<T>) mLiteOrm.query(clazz);
    }

    public <T> List<T> QueryAllC(Class<T> clazz) {
        DataBaseOperationRecorder.getInstance().query(clazz);
        return (List<T>) mLiteOrm.query(clazz);
    }

    /**
     * 模糊查询
     *
     * @param likeStr
     * @param <T>
     * @return
     */
    public <T> List<T> VageQuery(Class<T> clazz, String field, String likeStr) {
        // likeStr is wrapped in % so it matches anywhere in the field; for example, "ab" becomes
        // "%ab%" and matches "cabin". The field name goes straight into the SQL text, and only
        // likeStr is bound. Any % or _ inside likeStr still acts as a wildcard.
        return (List<T>) mLiteOrm.query(new
                QueryBuilder(clazz).where(field + " LIKE ?", new String[]{"%" + likeStr + "%"}));
    }

    /**
     * 模糊查询
     *
     * @param likeStr
     * @param <T>
     * @return
     */
    public <T> List<T> VageQueryC(Class<T> clazz, String field, String likeStr) {
        return (List<T>) mLiteOrm.query(new
                QueryBuilder(clazz).where(field + " LIKE ?", new String[]{"%" + likeStr + "%"}));
    }


    /**
     * 条件查询
     *
     * @param where
     * @param whereArgs
     * @param <T>
     * @return
     */
    public <T> List<T> QueryByWhere(Class<T> clazz, String where, Object[] whereArgs) {
        // Logs the class, field and values as JSON, then appends "=?" to where. So where must be
        // one column name and whereArgs must hold one value; for example, where "name" with args
        // {"t1"} gives name=?.
        JSONObject obj = new JSONObject();
        obj.put("clazz", clazz);
        obj.put("field", where);
        obj.put("value", whereArgs);
        DataBaseOperationRecorder.getInstance().query(obj);
        return (List<T>) mLiteOrm.query(new QueryBuilder(clazz).where(where + "=?", whereArgs));
    }

    /**
     * 条件查询
     *
     * @param where
     * @param whereArgs
     * @param <T>
     * @return
     */
    public <T> List<T> QueryByWhereC(Class<T> clazz, String where, Object[] whereArgs) {
        // Runs the same query as QueryByWhere but without the log.
        return (List<T>) mLiteOrm.query(new QueryBuilder(clazz).where(where + "=?", whereArgs));
    }

    /**
     * 条件查询
     *
     * @param where
     * @param whereArgs
     * @param <T>
     * @return
     */
    public <T> long queryCount(Class<T> clazz, String where, Object[] whereArgs) {
        // Unlike QueryByWhere, where is used as written with no "=?" added, so the caller supplies
        // the full condition and its placeholders, for example "name=? AND type=?".
        JSONObject obj = new JSONObject();
        obj.put("clazz", clazz);
        obj.put("where", where);
        obj.put("value", whereArgs);
        DataBaseOperationRecorder.getInstance().query(obj);
        return mLiteOrm.queryCount(new QueryBuilder(clazz).where(where, whereArgs));
    }

    /**
     * 条件查询(分页)
     *
     * @param clazz
     * @param where
     * @param whereArgs
     * @param <T>
     * @return
     */
    public <T> List<T> QueryByWhereLength(Class<T> clazz, String where, String[] whereArgs, int start, int length) {
        // limit(start, length) skips start rows and then returns up to length rows; for example,
        // start 20 and length 10 gives matching rows 21 to 30.
        return (List<T>) mLiteOrm.query(new QueryBuilder(clazz).where(where + "=?", whereArgs).limit(start, length));
    }

    /**
     * 条件查询(分页)
     *
     * @param clazz
     * @param where
     * @param whereArgs
     * @param <T>
     * @return
     */
    public <T> List<T> QueryByWhereLengthC(Class<T> clazz, String where, String[] whereArgs, int start, int length) {
        return (List<T>) mLiteOrm.query(new QueryBuilder(clazz).where(where + "=?", whereArgs).limit(start, length));
    }

    /**
     * 双条件查询 （分页）
     *
     * @param clazz
     * @param field1
     * @param value1
     * @param field2
     * @param value2
     * @param <T>
     * @return
     */
    public <T> List<T> QueryEachPage(Class<T> clazz, String field1, Object[] value1, String field2, Object[] value2) {
        // Joins two equality tests with AND, field1=? and field2=?, and applies no LIMIT. value2
        // is logged under the key "curPage".
        JSONObject objs = new JSONObject();
        objs.put("clazz", clazz);
        objs.put("fieldOne", field1);
        objs.put("valueOne", value1);
        objs.put("fieldTwo", field2);
        objs.put("curPage", value2);
        DataBaseOperationRecorder.getInstance().query(objs);
        return (List<T>) mLiteOrm.query(new QueryBuilder(clazz).where(field1 + "=?", value1).whereAnd(field2 + "=?", value2));

    }

    /**
     * Returns the affected count after flushing and recording.
     */
    public <T> int delete(T t) {
        int row = mLiteOrm.delete(t);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().delete(t, row);
        return row;
    }

    public <T> void deleteC(T t) {
        int flag=mLiteOrm.delete(t);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().delete(t, flag);
    }

    /**
     * Deletes every row in the table mapped to the class.
     */
    public <T> void delete(Class<T> item) {
        int row=mLiteOrm.delete(item);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().delete(item, row);
    }

    public <T> void deleteC(Class<T> item) {
        int row=mLiteOrm.delete(item);
        guaranteeWriteSuccess();
        DataBaseOperationRecorder.getInstance().delete(item, row);
    }


    /**
     * Unlike the single-entity delete, this one does not flush.
     */
    public <T> void deleteList(List<T> list) {
        int row= mLiteOrm.delete(list);
        DataBaseOperationRecorder.getInstance().delete(list, row);
    }

    public <T> void deleteListC(List<T> list) {
        int flag =mLiteOrm.delete(list);
        DataBaseOperationRecorder.getInstance().delete(list, flag);

    }

    /**
     * where is passed whole to WhereBuilder, so it carries its own placeholders, as in queryCount.
     * The log is written after the delete, and there is no flush.
     */
    public <T> int delete(Class<T> item, String where, Object[] whereArgs) {
        int row = mLiteOrm.delete(new WhereBuilder(item, where, whereArgs));
        JSONObject obj = new JSONObject();
        obj.put("clazz", item);
        obj.put("where", where);
        obj.put("whereArgs", whereArgs);
        DataBaseOperationRecorder.getInstance().delete(obj, row);
        return row;
    }

    /**
     * Nothing is recorded here, and initLiteOrm is not called afterwards.
     */
    public void deleteDatabase() {
        mLiteOrm.deleteDatabase();
    }

    public void deleteDatabaseC() {
        mLiteOrm.deleteDatabase();
    }

    /**
     * 保证文件写入成功
     */
    public void guaranteeWriteSuccess() {
        // getWritableDatabase opens the file if it is not already open. The transaction holds no
        // statements, and setting success before endTransaction makes it commit rather than roll
        // back.
        SQLiteDatabase db = mLiteOrm.getWritableDatabase();
        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private boolean isColumnExist(SQLiteDatabase sqLiteDatabase, String tableName, String columnName) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // A zero-row select still returns the table's column names; getColumnIndex gives -1
            // for a name that is not there. Any exception, such as a missing table, leaves the
            // result false.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " +
                    tableName + " LIMIT 0", null);
            exist = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }

    private boolean isTableExists(SQLiteDatabase sqLiteDatabase, String tableName, String checkStr) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Returns true only when sqlite_master has an entry with that name whose CREATE sql
            // contains checkStr, so passing a column name such as "isShared" also checks the
            // table's definition. Errors leave the result false.
            cursor = sqLiteDatabase.rawQuery("select * from sqlite_master " +
                    "where name = ? and sql like ?", new String[]{tableName, "%" + checkStr + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }
}

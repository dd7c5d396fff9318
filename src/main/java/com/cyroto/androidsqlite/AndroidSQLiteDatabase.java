/*
 * Implements ISQLiteDatabase over an Android SQLiteDatabase. Query methods wrap the returned
 * cursor in AndroidCursor. Most operations turn the platform's unchecked SQLException into the
 * checked java.sql.SQLException and keep only its message. KeyValues are converted to
 * ContentValues by type before insert and update, and addColumn builds ALTER TABLE text that runs
 * through execSql.
 */
package com.cyroto.androidsqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyroto.sqliteinterface.ICursor;
import com.cyroto.sqliteinterface.ISQLiteDatabase;
import com.cyroto.sqliteinterface.KeyValues;

import java.sql.SQLException;

/**
 * 数据库
 **/
class AndroidSQLiteDatabase implements ISQLiteDatabase {

    private SQLiteDatabase mSQLiteDatabase;

    AndroidSQLiteDatabase(SQLiteDatabase sqLiteDatabase){
        this.mSQLiteDatabase = sqLiteDatabase;
    }

    @Override
    public void execSql(String sql) throws SQLException{
        try{
            mSQLiteDatabase.execSQL(sql);
        }catch (android.database.SQLException e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public ICursor executeQuery(String sql) throws SQLException{
        try{
            // The SQL text runs as given with no bound arguments, so any values must already be
            // inside the string.
            return new AndroidCursor(mSQLiteDatabase.rawQuery(sql,null));
        }catch (android.database.SQLException e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public ICursor executeQueryAll(String table) throws SQLException{
        // Null columns, selection, grouping, having and order select every column of every row in
        // the table.
        return executeQuery(table,null, null,null,
                null,null,null);
    }

    @Override
    public ICursor executeQuery(String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) throws SQLException {
        try{
            return new AndroidCursor(mSQLiteDatabase.query(table,columns,selection,selectionArgs,
                    groupBy,having,orderBy));
        }catch (android.database.SQLException e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public ICursor executeQuery(String table, String[] columns, String selection, Object[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) throws SQLException {
        try{
            // Each selection argument is passed as its toString() text; null stays null.
            return new AndroidCursor(mSQLiteDatabase.query(table,columns,selection,toStringArgs(selectionArgs),
                    groupBy,having,orderBy,limit));
        }catch (android.database.SQLException e){
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Converts each argument with toString and keeps nulls and the array length, so {5, null, "a"}
     * becomes {"5", null, "a"}. A null array stays null, so the query gets no bound arguments.
     */
    private static String[] toStringArgs(Object[] args){
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? null : args[i].toString();
        }
        return result;
    }

    @Override
    public long insert(String table, KeyValues keyValues) throws SQLException {
        try{
            // The platform insert returns the new row id, or -1 when it fails without throwing, so
            // callers must check for -1.
            return mSQLiteDatabase.insert(table,null,covContentValues(keyValues));
        }catch (android.database.SQLException e){
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Maps each entry by its runtime type. Double and Float become double, other Numbers become
     * long, Boolean and byte[] keep their type, null stores SQL NULL, and anything else stores its
     * toString text. The floating types are tested before Number because longValue would cut 2.5f
     * down to 2.
     */
    private ContentValues covContentValues(KeyValues keyValues){
        ContentValues values = new ContentValues();
        for (String key : keyValues.keySet()) {
            Object value = keyValues.get(key);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(key,((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(key,((Number) value).longValue());
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value);
            } else if(value instanceof byte[]){
                values.put(key, (byte[]) value);
            } else{
                values.put(key, value.toString());
            }
        }
        return values;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs){
        // Not wrapped, so platform exceptions escape unchecked; the result is the number of rows
        // removed.
        return mSQLiteDatabase.delete(table,whereClause,whereArgs);
    }

    @Override
    public int update(String table, KeyValues values, String whereClause, String[] whereArgs){
        // The values go through the same conversion as insert, and the method returns the number
        // of rows changed, with platform exceptions left unchecked.
        return mSQLiteDatabase.update(table,covContentValues(values),whereClause,whereArgs);
    }

    @Override
    public void addColumn(String table, String columnName, Object defaultRowValue) throws SQLException{
        // defaultRowValue is appended as the column definition text, so ("t", "c", "INTEGER") runs
        // ALTER TABLE t ADD COLUMN c INTEGER.
        execSql("ALTER TABLE "+table+" ADD COLUMN "+columnName+" "+defaultRowValue);
    }

    @Override
    public void addColumn(String table, String columnName, String type, Object defaultRowValue) throws SQLException{
        // The default is concatenated unquoted, so ("t", "age", "INTEGER", 0) gives ADD COLUMN age
        // INTEGER DEFAULT 0, and a text default must carry its own quotes.
        execSql("ALTER TABLE "+table+" ADD COLUMN "+columnName+" "+type+" DEFAULT "+defaultRowValue);
    }

    /**
     * Calls follow the platform order: beginTransaction, then setTransactionSuccessful once the
     * work succeeds, then endTransaction. endTransaction commits only if the transaction was
     * marked successful and otherwise rolls back.
     */
    @Override
    public void beginTransaction() throws SQLException {
        try{
            mSQLiteDatabase.beginTransaction();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public void endTransaction() throws SQLException {
        try{
            mSQLiteDatabase.endTransaction();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public void setTransactionSuccessful() throws SQLException {
        try{
            mSQLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }
}

/*
 * Base for one table bound to one database handle. Subclasses supply the table name and their own
 * createTable. The record count, the existence check and creation from a column map are all
 * delegated to SQLiteEditHelper with that name and handle.
 */
package com.cyroto.sqliteinterface;

import java.util.Map;

public abstract class AbstractTable {
    private ISQLiteDatabase mDb;

    public AbstractTable(ISQLiteDatabase db){
        this.mDb = db;
    }

    public long queryRecordCount(){
        return SQLiteEditHelper.queryRecordCount(this.db(), this.tableName());
    }

    public boolean isTableExist() {
        return SQLiteEditHelper.isTableExist(this.db(), this.tableName());
    }

    protected boolean createTable(Map<String, String> info){
        return SQLiteEditHelper.createTable(this.db(), this.tableName(), info);
    }

    public ISQLiteDatabase db() {
        return this.mDb;
    }

    public abstract boolean createTable();

    public abstract String tableName();
}

package com.cyroto.dbservice.service;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.dbservice.service.api.BaseDataService;

import java.util.List;

/**
 * Generic adapter binding one entity class to the shared DatabaseManager and forwarding each
 * BaseDataService call to the manager's matching method. Only queryById and save check whether
 * getDatabaseManager() returns null; the other methods call it directly.
 */
public class BaseDatabaseSupporter<T> implements BaseDataService<T> {
    private final Class<T> clazz;
    public BaseDatabaseSupporter(Class<T> clazz){
        this.clazz = clazz;
    }
    /**
     * Returns null when clazz is null or no manager exists, otherwise the manager's row for this
     * id.
     */
    @Override
    public T queryById(long id) {
        T result = null;
        if(clazz != null && DatabaseManager.getDatabaseManager() != null)
            result = DatabaseManager.getDatabaseManager().getInfoByIdC(id,clazz);
        return result;
    }

    @Override
    public List<T> queryAll() {
        return DatabaseManager.getDatabaseManager().QueryAllC(clazz);
    }

    /**
     * Loads the whole table to return its first row, or null when the list is empty or null.
     */
    @Override
    public T query() {
        List<T> list = DatabaseManager.getDatabaseManager().QueryAllC(clazz);
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * -1 signals that no manager was available; otherwise the manager's result is passed through.
     */
    @Override
    public long save(T data) {
        DatabaseManager manager = DatabaseManager.getDatabaseManager();
        if(manager != null)
            return manager.saveC(data);
        else
            return -1;
    }

    @Override
    public int update(T data) {
        return DatabaseManager.getDatabaseManager().updateC(data);
    }

    @Override
    public void update(List<T> dataList) {
        DatabaseManager.getDatabaseManager().updateListC(dataList);
    }

    /**
     * Passes the Class object, so the manager's deleteC overload for a class is chosen, not the
     * per-row one that delete uses.
     */
    @Override
    public void deleteTable() {
        DatabaseManager.getDatabaseManager().deleteC(clazz);
    }

    @Override
    public void insert(T data) {
        DatabaseManager.getDatabaseManager().insertC(data);
    }

    @Override
    public int insert(List<T> dataList) {
        return DatabaseManager.getDatabaseManager().insertAllC(dataList);
    }

    @Override
    public void delete(T data) {
        DatabaseManager.getDatabaseManager().deleteC(data);
    }

    /**
     * These two take their own class argument and ignore clazz.
     */
    @Override
    public long queryCount(Class<T> cls, String whereClause, Object[] whereArgs) {
        return DatabaseManager.getDatabaseManager().queryCount(cls,whereClause,whereArgs);
    }

    @Override
    public List<T> queryByWhere(Class<T> cls, String whereClause, Object[] whereArgs) {
        return DatabaseManager.getDatabaseManager().QueryByWhereC(cls, whereClause, whereArgs);
    }
}

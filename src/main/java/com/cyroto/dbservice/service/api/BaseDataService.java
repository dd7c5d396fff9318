/*
 * Generic persistence contract for one entity type T: writes single entities or lists, reads by
 * id, all rows or field matches with counts, and drops the table.
 */
package com.cyroto.dbservice.service.api;

import java.util.List;

public interface BaseDataService<T>
{
    long save(T abTaskt);

    void insert(T abTaskt);

    int insert(List<T> tasks);

    int update(T abTaskt);

    void update(List<T> task);

    void delete(T abTaskt);

    void deleteTable();

    T queryById(long id);

    List<T> queryAll();

    List<T> queryByWhere(Class<T> tClass, String field, Object[] values);

    long queryCount(Class<T> tClass, String field, Object[] values);

    T query();
}

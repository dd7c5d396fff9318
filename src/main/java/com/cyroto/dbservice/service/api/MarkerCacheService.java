/*
 * Contract for a marker cache stored as TaskNameCache entities: save, update, delete and fetch.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.table.TaskNameCache;

public interface MarkerCacheService
{
    void save(TaskNameCache taskt);

    int update(TaskNameCache model);

    void deleteCache(TaskNameCache cache);

    TaskNameCache getCache();
}

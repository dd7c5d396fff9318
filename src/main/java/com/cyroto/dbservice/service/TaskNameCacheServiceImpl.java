/*
 * Persists the task name cache, passing save and update to a generic supporter and reading the
 * cache back by a fixed id.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.table.TaskNameCache;
import com.cyroto.dbservice.service.api.TaskNameCacheService;

public class TaskNameCacheServiceImpl implements TaskNameCacheService
{
    /**
     * Bound to TaskNameCache so save, update and queryById act on that entity type.
     */
    private final BaseDatabaseSupporter<TaskNameCache> supporter = new BaseDatabaseSupporter<>(TaskNameCache.class);

    @Override
    public void save(TaskNameCache entity)
    {
        supporter.save(entity);
    }

    @Override
    public int update(TaskNameCache entity)
    {
        return supporter.update(entity);
    }

    @Override
    public TaskNameCache getNameCache()
    {
        // The name cache is kept as a single row with id 1
        return supporter.queryById(1L);
    }
}

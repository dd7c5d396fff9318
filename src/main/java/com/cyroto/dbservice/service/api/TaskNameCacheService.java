/*
 * Contract for saving, updating and reading back the task name cache.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.table.TaskNameCache;

public interface TaskNameCacheService
{
    void save(TaskNameCache cache);

    int update(TaskNameCache cache);

    TaskNameCache getNameCache();
}

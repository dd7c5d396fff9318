package com.cyroto.dbservice.service;

import com.cyroto.db.table.TaskNameCache;
import com.cyroto.dbservice.service.api.MarkerCacheService;

/**
 * Reads and writes the TaskNameCache table through a BaseDatabaseSupporter; getCache fetches the
 * row with id 1, the same id GlobalInfoWrapper uses for its name cache.
 */
public class MarkerCacheServiceImpl implements MarkerCacheService {
    private final BaseDatabaseSupporter<TaskNameCache> supporter;
    private final int MARKER_CACHE_DATA_ID = 1;

    public MarkerCacheServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(TaskNameCache.class);
    }

    @Override
    public void save(TaskNameCache taskNameCache) {
        supporter.save(taskNameCache);
    }

    @Override
    public int update(TaskNameCache taskNameCache) {
        return supporter.update(taskNameCache);
    }

    @Override
    public void deleteCache(TaskNameCache taskNameCache) {
        supporter.delete(taskNameCache);
    }

    /**
     * The int id widens to long; null comes back when the row is missing or no database manager
     * exists.
     */
    @Override
    public TaskNameCache getCache() {
        return supporter.queryById(MARKER_CACHE_DATA_ID);
    }
}

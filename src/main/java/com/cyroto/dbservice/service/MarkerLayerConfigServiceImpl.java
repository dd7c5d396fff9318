package com.cyroto.dbservice.service;

import com.cyroto.db.table.MarkerLayoutConfig;
import com.cyroto.dbservice.service.api.MarkerConfigService;

/**
 * Persists a single MarkerLayoutConfig record through a BaseDatabaseSupporter: save, update and
 * deleteConfig forward to it, and getConfig reads back the row with id CONFIG_DATA_ID.
 */
public class MarkerLayerConfigServiceImpl implements MarkerConfigService {
    private static final String TAG = "MarkerLayerConfigServiceImpl";

    private final BaseDatabaseSupporter<MarkerLayoutConfig> supporter;
    private final int CONFIG_DATA_ID = 1;

    public MarkerLayerConfigServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(MarkerLayoutConfig.class);
    }

    @Override
    public void save(MarkerLayoutConfig config) {
        supporter.save(config);
    }

    @Override
    public int update(MarkerLayoutConfig config) {
        return supporter.update(config);
    }

    @Override
    public void deleteConfig(MarkerLayoutConfig markerLayoutConfig) {
        supporter.delete(markerLayoutConfig);
    }

    /**
     * Null is returned when no row with id 1 exists or the database manager is absent.
     */
    @Override
    public MarkerLayoutConfig getConfig() {
        return supporter.queryById(CONFIG_DATA_ID);
    }
}

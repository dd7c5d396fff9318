/*
 * Contract for the marker layout configuration: save, update, delete and fetch the stored
 * MarkerLayoutConfig.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.table.MarkerLayoutConfig;

public interface MarkerConfigService
{
    void save(MarkerLayoutConfig config);

    int update(MarkerLayoutConfig config);

    void deleteConfig(MarkerLayoutConfig config);

    MarkerLayoutConfig getConfig();
}

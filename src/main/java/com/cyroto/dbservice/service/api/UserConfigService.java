/*
 * Contract for saving, updating, deleting and reading the user configuration.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.table.UserConfig;

public interface UserConfigService
{
    void save(UserConfig config);

    int update(UserConfig config);

    void deleteConfig(UserConfig config);

    UserConfig getConfig();
}

/*
 * Keeps the user configuration as one record under a fixed id, passing save, update and delete to
 * a generic supporter for UserConfig and reading the config back by that id.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.api.UserConfigService;

public class UserConfigServiceImpl implements UserConfigService
{
    /**
     * The only id getConfig reads, so a config stored under any other id is never returned by it.
     */
    private final long CONFIG_DATA_ID = 1;
    private BaseDatabaseSupporter<UserConfig> supporter = new BaseDatabaseSupporter<>(UserConfig.class);

    @Override
    public void save(UserConfig entity)
    {
        supporter.save(entity);
    }

    @Override
    public int update(UserConfig entity)
    {
        return supporter.update(entity);
    }

    @Override
    public void deleteConfig(UserConfig entity)
    {
        supporter.delete(entity);
    }

    @Override
    public UserConfig getConfig()
    {
        if (null != supporter)
        {
            return supporter.queryById(CONFIG_DATA_ID);
        }
        else
        {
            supporter = new BaseDatabaseSupporter<>(UserConfig.class);
        }

        return supporter.queryById(CONFIG_DATA_ID);
    }
}

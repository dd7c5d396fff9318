/*
 * Holds one lazily created, process-wide set of database services and hands each one out through a
 * getter. getInstance builds the manager on its first call, and the field initializers create
 * every service at that moment. All callers therefore share the same service objects and any state
 * those objects keep. The getters return the concrete implementation classes, not the api
 * interfaces.
 */
package com.cyroto.dbservice.service.manager;

import com.cyroto.dbservice.service.AbTaskServiceImpl;
import com.cyroto.dbservice.service.BorderEncloseServiceImpl;
import com.cyroto.dbservice.service.MarkerCacheServiceImpl;
import com.cyroto.dbservice.service.MarkerLayerConfigServiceImpl;
import com.cyroto.dbservice.service.MarkerServiceImpl;
import com.cyroto.dbservice.service.MeasureServiceImpl;
import com.cyroto.dbservice.service.StationServiceImpl;
import com.cyroto.dbservice.service.TaskNameCacheServiceImpl;
import com.cyroto.dbservice.service.UserConfigServiceImpl;

public class DatabaseServiceManager
{
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see the reference before the constructor and field initializers have finished.
     */
    private static volatile DatabaseServiceManager instance;

    /**
     * Every service is built eagerly when the manager is constructed. Because the fields are
     * final, none is ever replaced.
     */
    private final UserConfigServiceImpl userConfigService = new UserConfigServiceImpl();
    private final AbTaskServiceImpl abTaskService = new AbTaskServiceImpl();
    private final MarkerServiceImpl markerService = new MarkerServiceImpl();
    private final MarkerCacheServiceImpl markerCacheService = new MarkerCacheServiceImpl();
    private final MeasureServiceImpl measureService = new MeasureServiceImpl();
    private final BorderEncloseServiceImpl encloseService = new BorderEncloseServiceImpl();
    private final TaskNameCacheServiceImpl nameService = new TaskNameCacheServiceImpl();
    private final MarkerLayerConfigServiceImpl markerConfigService = new MarkerLayerConfigServiceImpl();
    private final StationServiceImpl mStationService = new StationServiceImpl();

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private DatabaseServiceManager()
    {
    }

    public static DatabaseServiceManager getInstance()
    {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building a manager.
        if (instance == null)
        {
            synchronized (DatabaseServiceManager.class)
            {
                if (instance == null)
                {
                    instance = new DatabaseServiceManager();
                }
            }
        }
        return instance;
    }

    public UserConfigServiceImpl getUserConfigService()
    {
        return userConfigService;
    }

    public MarkerServiceImpl getMarkerService()
    {
        return markerService;
    }

    public MarkerCacheServiceImpl getMarkerCacheService()
    {
        return markerCacheService;
    }

    public MeasureServiceImpl getMeasureService()
    {
        return measureService;
    }

    public BorderEncloseServiceImpl getEncloseService()
    {
        return encloseService;
    }

    public TaskNameCacheServiceImpl getNameService()
    {
        return nameService;
    }

    public AbTaskServiceImpl getAbTaskService()
    {
        return abTaskService;
    }

    public MarkerLayerConfigServiceImpl getMarkerConfigService()
    {
        return markerConfigService;
    }

    public StationServiceImpl getStationService() {
        return mStationService;
    }
}

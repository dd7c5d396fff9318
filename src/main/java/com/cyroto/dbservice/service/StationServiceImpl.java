/*
 * Stores and looks up base station records, mostly by handing each call to one generic supporter
 * bound to BaseStationInfot. The "current" station is not kept in the database. createCurTask
 * inserts the record and then stores its station name in the process-wide GlobalInfoWrapper.
 * getCurrentTask reads that name back and looks the record up by name. Name and id lookups query
 * DatabaseManager directly and return the first match or null.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.BaseStationList;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.StationInfoService;

import java.util.List;

public class StationServiceImpl implements StationInfoService
{
    /**
     * One supporter per service instance, bound to BaseStationInfot so every generic call below
     * works on that entity type.
     */
    private final BaseDatabaseSupporter<BaseStationInfot> supporter = new BaseDatabaseSupporter<>(BaseStationInfot.class);

    @Override
    public void save(BaseStationInfot entity)
    {
        supporter.save(entity);
    }

    @Override
    public void insert(BaseStationInfot entity)
    {
        supporter.insert(entity);
    }

    @Override
    public void insert(List<BaseStationInfot> entities)
    {
        supporter.insert(entities);
    }

    @Override
    public int update(BaseStationInfot entity)
    {
        return supporter.update(entity);
    }

    @Override
    public void update(List<BaseStationInfot> entities)
    {
        supporter.update(entities);
    }

    @Override
    public void createCurTask(BaseStationInfot taskt)
    {
        // Insert runs before the global name is set, so if the insert throws, the current station
        // name stays unchanged.
        supporter.insert(taskt);
        GlobalInfoWrapper.getInstance().setCurrentStationName(taskt.getStationName());
    }

    @Override
    public void deleteTask(BaseStationInfot taskt)
    {
        supporter.delete(taskt);
    }

    @Override
    public BaseStationInfot getCurrentTask()
    {
        // With no name stored, null is returned without any query.
        String name = GlobalInfoWrapper.getInstance().getCurrentStationName();
        if (name != null)
        {
            return getTaskByName(name);
        }
        return null;
    }

    @Override
    public BaseStationInfot getTaskByName(String name)
    {
        // Matches on the stationName column. When several rows share the name, only the first
        // returned is used, and a null or empty result gives null.
        List<BaseStationInfot> tasks = DatabaseManager.getDatabaseManager().QueryByWhere(BaseStationInfot.class, "stationName", new Object[]
                {
                        name
                });
        if (tasks != null && tasks.size() > 0)
        {
            return tasks.get(0);
        }
        return null;
    }

    @Override
    public BaseStationInfot getTaskById(int id) {
        List<BaseStationInfot> baseStationInfots = DatabaseManager.getDatabaseManager().QueryByWhere(BaseStationInfot.class, "id", new Object[]
                {
                        id
                });
        if (baseStationInfots != null && baseStationInfots.size() > 0) {
            return baseStationInfots.get(0);
        }
        return null;
    }

    @Override
    public boolean isTaskExisting(String name)
    {
        // Existence is judged by a full name lookup, so it follows getTaskByName's
        // null-on-no-match rule.
        return null != getTaskByName(name);
    }

    @Override
    public BaseStationList queryTasks() {
        if (null == supporter) {
            return null;
        }

        BaseStationList infoList = null;

        // A null or empty result yields null rather than an empty BaseStationList, so callers must
        // check for null.
        List<BaseStationInfot> queries = supporter.queryAll();
        if(queries != null && queries.size() != 0) {
            infoList = new BaseStationList(queries);
        }

        return infoList;
    }
}

/*
 * Contract for base station records. Unlike the task services it has no applied task, but it adds
 * lookup by int id and bulk update. The current station is set through createCurTask and read
 * through getCurrentTask.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.BaseStationList;
import com.cyroto.db.table.BaseStationInfot;

import java.util.List;

public interface StationInfoService
{
    void save(BaseStationInfot task);

    int update(BaseStationInfot task);

    void createCurTask(BaseStationInfot taskt);

    void deleteTask(BaseStationInfot taskt);

    BaseStationInfot getCurrentTask();

    BaseStationInfot getTaskByName(String taskName);

    BaseStationInfot getTaskById(int id);

    boolean isTaskExisting(String taskName);

    BaseStationList queryTasks();

    void insert(BaseStationInfot task);

    void insert(List<BaseStationInfot> taskts);

    void update(List<BaseStationInfot> taskts);
}

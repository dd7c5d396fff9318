/*
 * Stores MarkerTaskt rows through a BaseDatabaseSupporter and resolves the current and last marker
 * task from names held in GlobalInfoWrapper. List queries return null rather than an empty list
 * and wrap other results in MarkerTaskList, optionally tagged with the requested type. Unlike the
 * AB service, createCurTask only inserts and does not publish the new name.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.MarkerTaskList;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.MarkerService;

import java.util.List;

public class MarkerServiceImpl implements MarkerService {
    private final BaseDatabaseSupporter<MarkerTaskt> supporter;

    public MarkerServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(MarkerTaskt.class);
    }

    @Override
    public void save(MarkerTaskt markerTaskt) {
        supporter.save(markerTaskt);
    }

    @Override
    public void insert(MarkerTaskt markerTaskt) {
        supporter.insert(markerTaskt);
    }

    @Override
    public void insert(List<MarkerTaskt> markerTaskts) {
        supporter.insert(markerTaskts);
    }

    @Override
    public int update(MarkerTaskt markerTaskt) {
        return supporter.update(markerTaskt);
    }

    @Override
    public MarkerTaskList queryTasks() {
        if(supporter == null) return null;
        MarkerTaskList markerList = null;
        List<MarkerTaskt> list = supporter.queryAll();
        if(list != null && list.size()!=0){
            markerList = new MarkerTaskList(list);
        }
        return markerList;
    }

    @Override
    public void createCurTask(MarkerTaskt markerTaskt) {
        supporter.insert(markerTaskt);
    }

    @Override
    public void applyTask(MarkerTaskt markerTaskt) {
        supporter.update(markerTaskt);
    }

    /**
     * A coordinate of exactly 0 counts as unset, so either one being 0.0 makes the task invalid;
     * for example longitude 0 with latitude 30.5 returns false.
     */
    @Override
    public boolean isTaskValid(MarkerTaskt markerTaskt) {
        return markerTaskt.getLongitude() != 0 && markerTaskt.getLatitude() != 0;
    }

    @Override
    public void deleteTask(MarkerTaskt markerTaskt) {
        supporter.delete(markerTaskt);
    }

    /**
     * Filters on the "type" column, and the type is also passed to MarkerTaskList so the list
     * records which type it holds.
     */
    @Override
    public MarkerTaskList queryTasksByType(int type) {
        List<MarkerTaskt> list = DatabaseManager.getDatabaseManager().QueryByWhere(MarkerTaskt.class, "type", new Object[]{type});
        if(list != null && list.size() != 0)
            return new MarkerTaskList(list,type);
        return null;
    }

    /**
     * Calls DatabaseManager.QueryAll directly, not the supporter's QueryAllC, and returns the list
     * as is, without the null-for-empty rule of queryTasks.
     */
    @Override
    public List<MarkerTaskt> queryAll() {
        return DatabaseManager.getDatabaseManager().QueryAll(MarkerTaskt.class);
    }

    /**
     * The current marker name is restored from the cache row when the wrapper is built; the last
     * name used by getLastTask lives only in memory.
     */
    @Override
    public MarkerTaskt getCurrentTask() {
        String currentTaskName = GlobalInfoWrapper.getInstance().getCurrentMarkerWorkName();
        if(currentTaskName != null){
            return getTaskByName(currentTaskName);
        }
        return null;
    }

    public MarkerTaskt getLastTask(){
        String lastTaskName = GlobalInfoWrapper.getInstance().getLastMarkerWorkName();
        if(lastTaskName != null){
            return getTaskByName(lastTaskName);
        }
        return null;
    }

    @Override
    public MarkerTaskt getTaskByName(String name) {
        // When several tasks share a name, the first returned row wins.
        List<MarkerTaskt> list = DatabaseManager.getDatabaseManager().QueryByWhere(MarkerTaskt.class, "name", new Object[]{name});
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns null without querying the table.
     */
    @Override
    public MarkerTaskt getCurrentAppliedTask() {
        return null;
    }

    @Override
    public boolean isTaskExisting(String name) {
        return false;
    }
}

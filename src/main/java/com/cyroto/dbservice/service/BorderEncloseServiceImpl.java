/*
 * Stores BorderEncloseTaskt rows through a BaseDatabaseSupporter and ties them to names in
 * GlobalInfoWrapper. createCurTask inserts a task and publishes its name as the current
 * border-enclose name. getCurrentTask instead resolves the last enclose name, a separate in-memory
 * field set only through setLastEncloseWorkName. Name lookups query the "name" column and keep the
 * first row.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.EncloseService;

import java.util.List;

public class BorderEncloseServiceImpl implements EncloseService {
    private final BaseDatabaseSupporter<BorderEncloseTaskt> supporter;

    public BorderEncloseServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(BorderEncloseTaskt.class);
    }
    @Override
    public void save(BorderEncloseTaskt borderEncloseTaskt) {
        supporter.save(borderEncloseTaskt);
    }

    @Override
    public void insert(BorderEncloseTaskt borderEncloseTaskt) {
        supporter.insert(borderEncloseTaskt);
    }

    @Override
    public void insert(List<BorderEncloseTaskt> borderEncloseTaskts) {
        supporter.insert(borderEncloseTaskts);
    }

    @Override
    public int update(BorderEncloseTaskt borderEncloseTaskt) {
        return supporter.update(borderEncloseTaskt);
    }

    /**
     * The name is published after the insert, and the wrapper setter rewrites the persisted
     * name-cache row.
     */
    @Override
    public void createCurTask(BorderEncloseTaskt borderEncloseTaskt) {
        supporter.insert(borderEncloseTaskt);
        //设置为当前工作名称
        GlobalInfoWrapper.getInstance().setCurrentBorderEncloseWorkName(borderEncloseTaskt.getName());
    }

    @Override
    public void applyTask(BorderEncloseTaskt borderEncloseTaskt) {
        supporter.update(borderEncloseTaskt);
    }

    @Override
    public void deleteTask(BorderEncloseTaskt borderEncloseTaskt) {
        supporter.delete(borderEncloseTaskt);
    }

    /**
     * Null stands for both an empty table and a null list; otherwise all rows are wrapped in an
     * EncloseTaskList.
     */
    @Override
    public EncloseTaskList queryTasks() {
        List<BorderEncloseTaskt> list = supporter.queryAll();
        if(list != null && list.size() != 0)
            return new EncloseTaskList(list);
        return null;
    }

    /**
     * The last enclose name is not restored from the cache row and starts as null on a new
     * wrapper, so this returns null until setLastEncloseWorkName has been called.
     */
    @Override
    public BorderEncloseTaskt getCurrentTask() {
        String currentTaskName = GlobalInfoWrapper.getInstance().getLastEncloseWorkName();
        if(currentTaskName != null){
            return getTaskByName(currentTaskName);
        }
        return null;
    }

    @Override
    public BorderEncloseTaskt getTaskByName(String name) {
        // When several tasks share a name, the first row the query returns is used.
        List<BorderEncloseTaskt> list = DatabaseManager.getDatabaseManager().QueryByWhere(BorderEncloseTaskt.class, "name", new Object[]{name});
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns null without querying the table.
     */
    @Override
    public BorderEncloseTaskt getCurrentAppliedTask() {
        return null;
    }

    @Override
    public boolean isTaskExisting(String name) {
        return false;
    }


}

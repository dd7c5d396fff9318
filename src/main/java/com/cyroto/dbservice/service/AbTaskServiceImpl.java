/*
 * Stores and looks up AB tasks through a BaseDatabaseSupporter and links them to the
 * GlobalInfoWrapper singleton. Creating a task makes its name the current AB work name,
 * getCurrentTask maps that name back to a row, and queryTasks pairs all rows with the last AB work
 * name. Name lookups go straight to DatabaseManager and keep the first matching row.
 */
package com.cyroto.dbservice.service;

import com.cyroto.db.AbTaskList;
import com.cyroto.db.consts.AbTaskConst;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.AbTaskService;

import java.util.List;

/**
 * 放样接口实现
 */
public class AbTaskServiceImpl implements AbTaskService {
    private final BaseDatabaseSupporter<AbTaskt> supporter;

    public AbTaskServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(AbTaskt.class);
    }

    @Override
    public void save(AbTaskt abTaskt) {
        supporter.save(abTaskt);
    }

    @Override
    public void insert(AbTaskt abTaskt) {
        supporter.insert(abTaskt);
    }

    @Override
    public void insert(List<AbTaskt> abTaskts) {
        supporter.insert(abTaskts);
    }

    @Override
    public int update(AbTaskt abTaskt) {
        return supporter.update(abTaskt);
    }

    /**
     * The name is published after the insert, and the wrapper setter also rewrites the persisted
     * name-cache row.
     */
    @Override
    public void createCurTask(AbTaskt abTaskt) {
        supporter.insert(abTaskt);
        //设置为当前工作名称
        GlobalInfoWrapper.getInstance().setCurrentAbTaskWorkName(abTaskt.getName());
    }

    @Override
    public void applyTask(AbTaskt abTaskt) {
        supporter.update(abTaskt);
    }

    /**
     * Only LINE_MARK_STATE_MARKED_A returns false here; other states reach a return true, the
     * three listed states after the two MyPointt constructions.
     */
    @Override
    public boolean isTaskValid(AbTaskt abTaskt) {
        if(abTaskt.getTaskState() == AbTaskConst.LINE_MARK_STATE_MARKED_A){
            return false;
        }
        if(abTaskt.getTaskState() != AbTaskConst.LINE_MARK_STATE_MARKED_B && abTaskt.getTaskState() != AbTaskConst.LINE_MARK_STATE_NOT_SHARE && abTaskt.getTaskState() != AbTaskConst.LINE_MARK_STATE_SHARED){
            return true;
        }
        // A/B points are built but not checked further
        new MyPointt(abTaskt.getaX(), abTaskt.getaY(), abTaskt.getaH());
        new MyPointt(abTaskt.getbX(), abTaskt.getbY(), abTaskt.getbH());
        return true;
    }


    @Override
    public void deleteTask(AbTaskt abTaskt) {
        supporter.delete(abTaskt);
    }

    /**
     * Null stands for both an empty table and a null list from queryAll; the last AB name handed
     * to AbTaskList may itself be null.
     */
    @Override
    public AbTaskList queryTasks() {
        if(supporter == null) return null;
        List<AbTaskt> list = supporter.queryAll();
        if(list != null && list.size() != 0){
            String lastTaskName = GlobalInfoWrapper.getInstance().getLastAbTaskWorkName();
            return new AbTaskList(list, lastTaskName);
        }
        return null;
    }

    @Override
    public AbTaskt getCurrentTask() {
        // This name can be "", the wrapper field's initial value, and an empty name is still
        // passed on to getTaskByName.
        String currentTaskName = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        if(currentTaskName != null){
            return getTaskByName(currentTaskName);
        }
        return null;
    }

    /**
     * Scans rows in queryAll order and returns the first with isApply set, or null when none is
     * applied.
     */
    @Override
    public AbTaskt getCurrentAppliedTask() {
        AbTaskt taskOut = null;
        List<AbTaskt> list = supporter.queryAll();
        for (AbTaskt task:list) {
            if(task.isApply()) {
                taskOut = task;
                break;
            }
        }
        return taskOut;
    }

    @Override
    public AbTaskt getTaskByName(String name) {
        // Matches on the "name" column; when names repeat, only the first returned row is used.
        List<AbTaskt> tasks = DatabaseManager.getDatabaseManager().QueryByWhere(AbTaskt.class, "name", new Object[]{name});
        if(tasks != null && tasks.size() > 0){
            return tasks.get(0);
        }
        return null;
    }

    @Override
    public boolean isTaskExisting(String name) {
        AbTaskt task = getTaskByName(name);
        return task != null;
    }
}

/*
 * Stores MeasureTaskt rows through a BaseDatabaseSupporter and ties them to the enclose-measure
 * names in GlobalInfoWrapper. createCurTask inserts a task and makes its name the current
 * enclose-measure name, while getCurrentTask resolves the last enclose-measure name. The applied
 * task is found by querying the "isApplyed" column for true, and name lookups reject empty names
 * before querying.
 */
package com.cyroto.dbservice.service;

import android.text.TextUtils;

import com.cyroto.db.MeasureTaskList;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.MeasureService;

import java.util.List;

public class MeasureServiceImpl implements MeasureService {
    private static final String TAG = "MeasureServiceImpl";
    
    private final BaseDatabaseSupporter<MeasureTaskt> supporter;

    public MeasureServiceImpl(){
        supporter = new BaseDatabaseSupporter<>(MeasureTaskt.class);
    }
    @Override
    public void save(MeasureTaskt measureTaskt) {
        supporter.save(measureTaskt);
    }

    @Override
    public void insert(MeasureTaskt measureTaskt) {
        supporter.insert(measureTaskt);
    }

    @Override
    public void insert(List<MeasureTaskt> measureTaskts) {

    }

    @Override
    public int update(MeasureTaskt measureTaskt) {
        return supporter.update(measureTaskt);
    }

    /**
     * The name is published after the insert, and the wrapper setter rewrites the persisted
     * name-cache row.
     */
    @Override
    public void createCurTask(MeasureTaskt measureTaskt) {
        supporter.insert(measureTaskt);
        //设置为当前工作名称
        GlobalInfoWrapper.getInstance().setCurrentMeasureWorkEncloseName(measureTaskt.getName());
    }

    @Override
    public void applyTask(MeasureTaskt measureTaskt) {
        supporter.update(measureTaskt);
    }

    @Override
    public void deleteTask(MeasureTaskt measureTaskt) {
        supporter.delete(measureTaskt);
    }

    /**
     * Null stands for both an empty table and a null list from queryAll.
     */
    @Override
    public MeasureTaskList queryTasks() {
        List<MeasureTaskt> list = supporter.queryAll();
        if(list != null && list.size() != 0)
            return new MeasureTaskList(list);
        return null;
    }

    /**
     * The last name is held only in memory and starts null on a new wrapper, so this returns null
     * until setLastMeasureWorkEncloseName has run; an empty name also gives null through
     * getTaskByName.
     */
    @Override
    public MeasureTaskt getCurrentTask() {
        String currentTaskName = GlobalInfoWrapper.getInstance().getLastMeasureWorkEncloseName();
        if(currentTaskName != null){
            return getTaskByName(currentTaskName);
        }
        return null;
    }

    /**
     * If several rows are flagged true, the first returned row is taken; null when none are
     * applied.
     */
    @Override
    public MeasureTaskt getCurrentAppliedTask() {
        List<MeasureTaskt> list = supporter.queryByWhere(MeasureTaskt.class,"isApplyed",new Object[]{true});
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    @Override
    public MeasureTaskt getTaskByName(String name) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the database.
        if(TextUtils.isEmpty(name)) return null;
        MeasureTaskt taskt = null;
        List<MeasureTaskt> list = DatabaseManager.getDatabaseManager().QueryByWhereC(MeasureTaskt.class, "name", new Object[]{name});
        if(list != null && list.size() > 0){
            taskt = list.get(0);
        }
        return taskt;
    }

    /**
     * False for null or empty names, since getTaskByName returns null before querying.
     */
    @Override
    public boolean isTaskExisting(String name) {
        MeasureTaskt task = getTaskByName(name);
        return task != null;
    }
}

/*
 * Contract for measure tasks: save, update, single and bulk insert, delete, name lookup and
 * existence check, a MeasureTaskList of all tasks, and calls to set and read both a current and an
 * applied task.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.MeasureTaskList;
import com.cyroto.db.table.MeasureTaskt;

import java.util.List;

public interface MeasureService
{
    void save(MeasureTaskt taskt);

    int update(MeasureTaskt taskt);

    void createCurTask(MeasureTaskt taskt);

    void deleteTask(MeasureTaskt taskt);

    MeasureTaskt getCurrentTask();

    MeasureTaskt getTaskByName(String taskName);

    void applyTask(MeasureTaskt taskt);

    MeasureTaskt getCurrentAppliedTask();

    boolean isTaskExisting(String taskName);
    
    MeasureTaskList queryTasks();

    void insert(MeasureTaskt taskt);

    void insert(List<MeasureTaskt> taskts);
}

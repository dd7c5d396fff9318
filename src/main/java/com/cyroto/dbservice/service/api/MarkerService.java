/*
 * Contract for marker tasks, with the same current-task, applied-task and validity calls as the
 * other task services. It also returns all tasks both as a plain list and as a MarkerTaskList,
 * plus a MarkerTaskList filtered by an int type.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.MarkerTaskList;
import com.cyroto.db.table.MarkerTaskt;

import java.util.List;

public interface MarkerService
{
    void save(MarkerTaskt markerTask);

    int update(MarkerTaskt markerTask);

    void createCurTask(MarkerTaskt taskt);

    void deleteTask(MarkerTaskt taskt);

    MarkerTaskt getCurrentTask();

    MarkerTaskt getTaskByName(String taskName);

    void applyTask(MarkerTaskt taskt);

    MarkerTaskt getCurrentAppliedTask();

    boolean isTaskValid(MarkerTaskt taskt);

    List<MarkerTaskt> queryAll();

    MarkerTaskList queryTasks();

    MarkerTaskList queryTasksByType(int type);

    void insert(MarkerTaskt taskt);

    void insert(List<MarkerTaskt> taskts);
    
    boolean isTaskExisting(String taskName);
}

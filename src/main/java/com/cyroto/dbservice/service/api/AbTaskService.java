/*
 * Contract for ab task storage: persisting tasks singly or in bulk, finding them by name, checking
 * validity and existence, listing them as an AbTaskList, and keeping both a current task and an
 * applied task.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.AbTaskList;
import com.cyroto.db.table.AbTaskt;

import java.util.List;

public interface AbTaskService
{
    void save(AbTaskt abTask);

    int update(AbTaskt abTask);

    void createCurTask(AbTaskt abTask);

    void deleteTask(AbTaskt abTask);

    AbTaskt getCurrentTask();

    AbTaskt getTaskByName(String name);

    void applyTask(AbTaskt taskt);

    AbTaskt getCurrentAppliedTask();

    AbTaskList queryTasks();

    boolean isTaskValid(AbTaskt taskt);
    
    boolean isTaskExisting(String taskName);

    void insert(AbTaskt taskt);

    void insert(List<AbTaskt> tasks);
}

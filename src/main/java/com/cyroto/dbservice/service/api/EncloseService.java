/*
 * Contract for border enclose tasks, like the other task services: save, update and bulk insert,
 * name lookup and existence check, all tasks as an EncloseTaskList, and calls to create or read
 * the current task and to apply or read the applied task.
 */
package com.cyroto.dbservice.service.api;

import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;

import java.util.List;

public interface EncloseService
{
    void save(BorderEncloseTaskt taskt);

    int update(BorderEncloseTaskt taskt);

    void createCurTask(BorderEncloseTaskt taskt);

    void deleteTask(BorderEncloseTaskt taskt);

    BorderEncloseTaskt getCurrentTask();

    BorderEncloseTaskt getTaskByName(String taskName);

    void applyTask(BorderEncloseTaskt taskt);

    BorderEncloseTaskt getCurrentAppliedTask();

    boolean isTaskExisting(String taskName);
    
    EncloseTaskList queryTasks();

    void insert(BorderEncloseTaskt task);

    void insert(List<BorderEncloseTaskt> taskts);
}

/*
 * Wraps a task list and returns it as given; the same list object is kept, not copied.
 */
package com.cyroto.db;

import com.cyroto.db.table.BorderEncloseTaskt;

import java.util.List;

/**
 * 圈地任务列表
 */
public class EncloseTaskList {
    private final List<BorderEncloseTaskt> tasks;

    public EncloseTaskList(List<BorderEncloseTaskt> tasks) {
        this.tasks = tasks;
    }

    public List<BorderEncloseTaskt> getTasks() {
        return tasks;
    }
}

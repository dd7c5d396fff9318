/*
 * Holds a list of measurement tasks and returns it to callers as given, with no copying or
 * filtering.
 */
package com.cyroto.db;

import com.cyroto.db.table.MeasureTaskt;

import java.util.List;

/**
 * 测量任务列表
 */
public class MeasureTaskList {
    private final List<MeasureTaskt> tasks;

    public MeasureTaskList(List<MeasureTaskt> tasks) {
        this.tasks = tasks;
    }

    public List<MeasureTaskt> getTasks() {
        return tasks;
    }
}

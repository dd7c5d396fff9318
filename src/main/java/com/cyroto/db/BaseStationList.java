/*
 * Wraps a list of BaseStationInfot entries and returns the same list object it was given.
 */
package com.cyroto.db;

import com.cyroto.db.table.BaseStationInfot;

import java.util.List;

/**
 * 基站列表
 */
public class BaseStationList {
    private final List<BaseStationInfot> tasks;

    public BaseStationList(List<BaseStationInfot> tasks) {
        this.tasks = tasks;
    }

    public List<BaseStationInfot> getTasks() {
        return tasks;
    }
}

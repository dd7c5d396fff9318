/*
 * Holds a list of AbTaskt entries and the name of the current one, and turns that name into an
 * index only when asked. The current task is kept by name alone, so getCurTaskIndex still finds it
 * after update puts a new object with the same name in its place.
 */
package com.cyroto.db;

import com.cyroto.db.table.AbTaskt;

import java.util.List;

public class AbTaskList {
    private final List<AbTaskt> tasks;
    private String curTaskName;

    public AbTaskList(List<AbTaskt> tasks, String curTaskName) {
        this.tasks = tasks;
        this.curTaskName = curTaskName;
    }

    public List<AbTaskt> getTasks() {
        return tasks;
    }

    /**
     * A position below 0 or at or past the size returns null instead of throwing.
     */
    public AbTaskt getTask(int position) {
        if (position < 0 || position >= tasks.size()) {
            return null;
        }
        return tasks.get(position);
    }

    /**
     * 根据当前工区名称，获取当前工区在所有工区中的位置
     *
     * @return 当前工区在所有工区中的位置
     */
    public int getCurTaskIndex() {
        // With no current name set, the result is -1, the same as when no entry's name matches.
        if (curTaskName == null) return -1;
        for (int i = 0; i < tasks.size(); i++) {
            if (curTaskName.equals(tasks.get(i).getName())) {
                //若找到对应工区，返回对应位置
                return i;
            }
        }
        //默认返回
        return -1;
    }

    /**
     * 功能:设置当前工区名称
     */
    public void setCurTask(AbTaskt task) {
        curTaskName = task.getName();
    }

    /**
     * Only the first entry whose name equals task's name is replaced. If no name matches, the list
     * stays unchanged. The list passed to the constructor must support set.
     */
    public void update(AbTaskt task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (task.getName().equals(tasks.get(i).getName())) {
                tasks.set(i, task);
                break;
            }
        }
    }
}

/*
 * Wraps a list of MarkerTaskt entries along with an int type tag. The one-argument constructor
 * leaves type at 0. Lookups by position and replacement by name work directly on the list that was
 * passed in.
 */
package com.cyroto.db;

import com.cyroto.db.table.MarkerTaskt;

import java.util.List;

public class MarkerTaskList {
    private final List<MarkerTaskt> tasks;
    private int type;

    public MarkerTaskList(List<MarkerTaskt> tasks) {
        this.tasks = tasks;
    }

    public MarkerTaskList(List<MarkerTaskt> tasks,int type) {
        this.type=type;
        this.tasks = tasks;
    }

    public List<MarkerTaskt> getTasks() {
        return tasks;
    }

    /**
     * A position below 0 or at or past the size returns null.
     */
    public MarkerTaskt getTask(int position) {
        if (position < 0 || position >= tasks.size()) {
            return null;
        }
        return tasks.get(position);
    }

    /**
     * Only the first entry with a matching name is replaced. If none matches, the list stays
     * unchanged.
     */
    public void update(MarkerTaskt task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (task.getName().equals(tasks.get(i).getName())) {
                tasks.set(i, task);
                break;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Result codes for editing a task: the task exists, is not found, or the edit succeeded.
 */
package com.cyroto.db.consts;

public interface EditTaskStatus {
    int TASK_EXIST = 0;
    int TASK_NOT_EXIST = 1;
    int EDIT_SUCCEED = 2;
}

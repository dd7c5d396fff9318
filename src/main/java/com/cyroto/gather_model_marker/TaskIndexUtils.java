/*
 * Reports a current task index of -1 whatever list is passed.
 */
package com.cyroto.gather_model_marker;

import com.cyroto.db.MarkerTaskList;

public class TaskIndexUtils {
    public static int getCurTaskIndex(MarkerTaskList markerTaskList) {
        return -1;
    }
}

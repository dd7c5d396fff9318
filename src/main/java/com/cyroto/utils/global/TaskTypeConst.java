/*
 * Defines int codes 1 to 4 for four task types.
 */
package com.cyroto.utils.global;

public interface TaskTypeConst {
    int TASK_AB_LINE = 1;
    int TASK_MEASURE = 2;
    int TASK_MARKER = 3;
    int TASK_ENCLOSE = 4;
}

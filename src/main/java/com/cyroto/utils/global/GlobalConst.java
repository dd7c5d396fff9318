/*
 * Holds one shared long constant, TASK_ID_GENERATE_BASE_ID, set to 1.
 */
package com.cyroto.utils.global;

public interface GlobalConst {
    long TASK_ID_GENERATE_BASE_ID = 1;
}

/*
 * Integer codes for task types; NaviMapView draws point markers only when its task type is
 * TASK_MARKER.
 */
package com.cyroto.gather_model_navmap;

public interface TaskType {

    int TASK_AB = 0;
    int TASK_MEASURE_MAIN = 1;
    int TASK_MEASURE_SUB = 2;
    int TASK_MARKER = 3;
    int TASK_ENCLOSE = 4;



}

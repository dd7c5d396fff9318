/*
 * Holds string keys used as field names for points and several kinds of task record. Different
 * task kinds reuse the same key text, so AB_TASK_NAME, ENCLOSE_TASK_NAME and MEASURE_TASK_NAME are
 * all "name".
 */
package com.cyroto.dotter.consts;

public class TableParamConst {

    /**
     * Keys for a point's x and y coordinates and its h value, stored as the single letters x, y
     * and h.
     */
    public final static String TPOINT_X = "x";
    public final static String TPOINT_Y = "y";
    public final static String TPOINT_H = "h";


    /**
     *任务类型表
     */
    public static final String AB_TASK_NAME = "name";
    public static final String AB_TASK_IS_SHARED = "isShared";
    public static final String AB_TASK_CREATE_TIME = "createTime";
    public static final String AB_TASK_TASK_STATE = "taskState";

    public final static String ENCLOSE_TASK_NAME = ("name");
    public static final String ENCLOSE_TASK_IS_SHARED = "isShared";
    public final static String ENCLOSE_TASK_CREATE_TIME = ("createTime");
    public static final String ENCLOSE_TASK_TYPE = "type";

    public final static String MEASURE_TASK_NAME = ("name");
    public static final String MEASURE_TASK_IS_SHARED = "isShared";
    public final static String MEASURE_TASK_CREATE_TIME = ("createTime");
    public static final String MEASURE_TASK_TYPE = "type";



    /**
     * Beyond name and type, marker records carry mId, a position (longitude, latitude, height),
     * markTime, depth and radius.
     */
    public static final String MARKER_TASK_MID = "mId";
    public static final String MARKER_TASK_NAME = "name";
    public static final String MARKER_TASK_LONGITUDE = "longitude";
    public static final String MARKER_TASK_LATITUDE = "latitude";
    public static final String MARKER_TASK_HEIGHT = "height";
    public static final String MARKER_TASK_MARK_TIME = "markTime";
    public static final String MARKER_TASKTYPE = "type";
    public static final String MARKER_TASK_DEPTH = "depth";
    public static final String MARKER_TASK_RADIUS = "radius";

}

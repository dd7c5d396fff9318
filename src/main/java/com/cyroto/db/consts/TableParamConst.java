/*
 * String field names, grouped by the task, point, cache, user or connection record they describe.
 * Several groups reuse the same string, such as "name", "type" or "isShared", because each names a
 * field of a different record. Only the string value matters, so two constants with equal values
 * can stand in for each other.
 */
package com.cyroto.db.consts;

public class TableParamConst {
    public static final String ENCLOSE_TASK_NAME = "name";
    public static final String ENCLOSE_TASK_AREA = "area";
    public static final String ENCLOSE_TASK_TYPE = "type";
    public static final String ENCLOSE_TASK_CREATE_TIME = "createTime";
    public static final String ENCLOSE_TASK_BEGIN_TIME = "beginTime";
    public static final String ENCLOSE_TASK_END_TIME = "endTime";
    public static final String ENCLOSE_TASK_POINT_NUM = "pointNum";
    public static final String ENCLOSE_TASK_GATHER_TYPE = "gatherType";
    public static final String ENCLOSE_TASK_IS_SHARED = "isShared";

    /**
     * AB task fields; the "distance" string here is also the value of STATION_DISTANCE.
     */
    public static final String AB_TASK_NAME = "name";
    public static final String AB_TASK_TASK_DIS = "distance";
    public static final String AB_TASK_TASK_APPLY = "apply";
    public static final String AB_TASK_TASK_STATE = "taskState";
    public static final String AB_TASK_CREATE_TIME = "createTime";
    public static final String AB_TASK_IS_SHARED = "isShared";


    /**
     * Positions of points A and B, each given as an x, y and h triple.
     */
    public static final String POINT_AX = "pAx";
    public static final String POINT_AY = "pAy";
    public static final String POINT_AH = "pAh";
    public static final String POINT_BX = "pBx";
    public static final String POINT_BY = "pBy";
    public static final String POINT_BH = "pBh";

    /**
     * Marker task fields; the type string here is the same "type" used by the enclose and measure
     * task groups.
     */
    public static final String MARKER_TASKTYPE = "type";
    public static final String MARKER_TASK_NAME = "name";
    public static final String MARKER_TASK_MID = "mId";
    public static final String MARKER_TASK_STATE = "taskStatus";
    public static final String MARKER_TASK_LONGITUDE = "longitude";
    public static final String MARKER_TASK_LATITUDE = "latitude";
    /**
     * This is an upper-case "H", unlike the lower-case "h" in TPOINT_H.
     */
    public static final String MARKER_TASK_H = "H";
    public static final String MARKER_TASK_RADIUS = "radius";
    public static final String MARKER_TASK_HEIGHT = "height";
    public static final String MARKER_TASK_DEPTH = "depth";
    public static final String MARKER_TASK_MARK_TIME = "markTime";

    /**
     * Cache keys, each holding one task name per kind of task; the two measure keys differ only in
     * their last letter, E or B.
     */
    public static final String CACHE_STATION_NAME = "stationName";
    public static final String CACHE_ENCLOSE_NAME_TASK_NAME = "encloseName";
    public static final String CACHE_AB_TASK_NAME = "abName";
    public static final String CACHE_MARKER_NAME_TASK_NAME = "markerName";
    public static final String CACHE_MEASURE_ENCLOSE_TASK_NAME = "measureNameE";
    public static final String CACHE_MEASURE_BY_CAR_TASK_NAME = "measureNameB";

    /**
     * Point fields. TPOINT_IS_APPLYED is "isApplyed", which is spelled differently from
     * STATION_APPLY_STATUS ("isApply"), so the two do not name the same field.
     */
    public static final String TPOINT_NAME = "name";
    public static final String TPOINT_IS_SHARED = "isShared";
    public static final String TPOINT_IS_APPLYED = "isApplyed";
    public static final String TPOINT_X = "x";
    public static final String TPOINT_Y = "y";
    public static final String TPOINT_H = "h";
    public static final String TPOINT_UID = "uid";
    public static final String TPOINT_TYPE = "type";
    public static final String TPOINT_MARK_TIME = "markTime";

    /**
     * Identifier and station fields that several records share.
     */
    public static final String TASK_ID = "taskId";
    public static final String JOB_ID = "jobId";
    public static final String STATION_DISTANCE = "distance";
    public static final String STATION_APPLY_STATUS = "isApply";
    public static final String STATION_NAME = "stationName";

    /**
     * User configuration fields, including the last Bluetooth device string and several key and
     * token values.
     */
    public static final String USER_CONFIG_USER_ID = "userId";
    public static final String USER_CONFIG_UNION_ID = "unionId";
    public static final String USER_CONFIG_IMAGE_URL = "imageUrl";
    public static final String USER_CONFIG_NAME = "name";
    public static final String USER_CONFIG_PHONE = "phone";
    public static final String USER_CONFIG_QR_NAME = "qrName";
    public static final String USER_CONFIG_SN = "sn";
    public static final String USER_CONFIG_SN_KEY = "snKey";
    public static final String USER_CONFIG_SWAS_KEY = "swasKey";
    public static final String USER_CONFIG_TOKEN = "token";
    public static final String USER_CONFIG_UUID = "uuid";
    public static final String USER_CONFIG_LAST_BLUETOOTH = "lastBlueTooth";

    /**
     * Field names for login credentials.
     */
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";

    /**
     * Connection settings: address, port, data source, the last error message, and a key and
     * secret pair.
     */
    public static final String ADDRESS = "address";
    public static final String PORT = "port";
    public static final String DATA_SOURCE = "dataSource";
    public static final String CONNECT_ERROR_MSG = "errorMsg";
    public static final String QX_KEY = "qxKey";
    public static final String QX_SECRET = "qxSecret";

    /**
     * Measure task fields. The first nine strings match the enclose task group one for one, and
     * the last three appear only here.
     */
    public static final String MEASURE_TASK_NAME = "name";
    public static final String MEASURE_TASK_AREA = "area";
    public static final String MEASURE_TASK_TYPE = "type";
    public static final String MEASURE_TASK_CREATE_TIME = "createTime";
    public static final String MEASURE_TASK_BEGIN_TIME = "beginTime";
    public static final String MEASURE_TASK_END_TIME = "endTime";
    public static final String MEASURE_TASK_POINT_NUM = "pointNum";
    public static final String MEASURE_TASK_GATHER_TYPE = "gatherType";
    public static final String MEASURE_TASK_IS_SHARED = "isShared";
    public static final String MEASURE_TASK_IS_APPLYED = "isApplyed";
    public static final String MEASURE_TASK_PROCESS = "process";
    public static final String MEASURE_TASK_TOO_WIDTH = "tooWidth";
}

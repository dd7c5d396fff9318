/*
 * String constants, one per screen, each a slash-led path whose first segment groups the screen
 * and whose last segment names its activity class.
 */
package com.cyroto.utils.consts;

public interface FuncRouterTable {

    /*----------------------     测量    --------------------------*/

    //测量
    String PATH_ACTIVITY_MEASURE = "/measure/MeasureActivity";
    //测绘
    String PATH_ACTIVITY_ENCLOSE = "/enclose/EncloseActivity";

    //标注
    String PATH_ACTIVITY_MARKER = "/marker/MarkerActivity";

    //任务-ab线
    String PATH_ACTIVITY_AB_TASK = "/gather_model_ablineset/view/activity/AbTaskActivity";
    //测量-测站设置
    String PATH_ACTIVITY_STATION_SET = "/stationSet/StationSetActivity";
    //关于
    String PATH_ACTIVITY_ABOUT = "/about/AboutActivity";
    //蓝牙
    String PATH_ACTIVITY_BLUETOOTH_CONNECT = "/bluetooth/BlueToothConnectActivity";

    /**
     * Learning screen, following the same group-then-activity path pattern.
     */
    String PATH_ACTIVITY_LEARNING = "/learning/LearningActivity";
}

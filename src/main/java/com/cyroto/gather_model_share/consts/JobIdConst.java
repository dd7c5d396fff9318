package com.cyroto.gather_model_share.consts;

/**
 * Codes restart at 1 in each group, so a value only has meaning alongside its group.
 */
public interface JobIdConst {

    // sub type code
    // measure sub code
    int MEASURE_ENCLOSE = 1;     // 圈地
    int MEASURE_WITH_CAR = 2;    // 带车测量

    // marker :water, tree, electric
    int MARKER_WATER = 1;  // 打点-水井
    int MARKER_TREE = 2;   // 打点-树
    int MARKER_ELEC_POLE = 3; // 打点-电线杆
    int MARKER_HOLE = 4;  // 打点-洞
    int MARKER_BARRIER = 5;  // 打点-障碍物

}

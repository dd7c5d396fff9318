package com.cyroto.gather_model_marker;

import com.cyroto.utils.ApplicationUtils;

/**
 * 标记类型名称：0 水桩、1 树、2 电线杆、3 坑洞、4 障碍物。
 */
public class MarkerNameUtils {

    private MarkerNameUtils() {
    }

    /**
     * @return 类型的显示名称；未知类型返回空串
     */
    public static String getMarkerType(int type) {
        int resId;
        switch (type) {
            case 0:
                resId = R.string.marker_walter_pile;
                break;
            case 1:
                resId = R.string.marker_tree;
                break;
            case 2:
                resId = R.string.marker_elec_pole;
                break;
            case 3:
                resId = R.string.marker_pit_hole;
                break;
            case 4:
                resId = R.string.marker_barrier;
                break;
            default:
                return "";
        }
        return ApplicationUtils.getApplicationContext().getString(resId);
    }
}

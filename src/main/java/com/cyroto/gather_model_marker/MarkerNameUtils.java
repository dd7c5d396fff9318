/*
 * Maps a marker type code to its localized display name.
 */
package com.cyroto.gather_model_marker;

import com.cyroto.db.consts.MarkerConst;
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
            case MarkerConst.MARKER_WALTER_PILE:
                resId = R.string.marker_walter_pile;
                break;
            case MarkerConst.MARKER_TREE:
                resId = R.string.marker_tree;
                break;
            case MarkerConst.MARKER_ELEC_POLE:
                resId = R.string.marker_elec_pole;
                break;
            case MarkerConst.MARKER_PIT_HOLE:
                resId = R.string.marker_pit_hole;
                break;
            case MarkerConst.MARKER_BARRIER:
                resId = R.string.marker_barrier;
                break;
            default:
                // Unknown codes return here without reading any resource.
                return "";
        }
        // Resolved through the application context, so no Activity is needed.
        return ApplicationUtils.getApplicationContext().getString(resId);
    }
}

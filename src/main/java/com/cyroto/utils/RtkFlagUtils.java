/*
 * Maps a GGA fix-quality number to a Chinese label and remembers it, so isDiffFixed reflects the
 * last parsed value.
 */
package com.cyroto.utils;

import com.cyroto.utils.consts.RtkFlagConst;

/**
 * GGA 定位状态。parseFlag 记下最近一次的状态，供 isDiffFixed 判断。
 */
public class RtkFlagUtils {
    /**
     * volatile so a flag set by the parsing thread is seen by other threads; it starts invalid, so
     * isDiffFixed is false before any parse.
     */
    private static volatile int sLastFlag = RtkFlagConst.RTK_FLAG_INVALID;

    public static String parseFlag(int flag) {
        sLastFlag = flag;
        switch (flag) {
            case RtkFlagConst.RTK_FLAG_INVALID:
                return "无效";
            case RtkFlagConst.RTK_FLAG_SINGLE:
                return "单点";
            case RtkFlagConst.RTK_FLAG_PTD:
                return "差分";
            case RtkFlagConst.RTK_FLAG_FIXED:
                return "固定";
            case RtkFlagConst.RTK_FLAG_FLOAT:
                return "浮点";
            case RtkFlagConst.RTK_FLAG_INERTIAL:
                return "惯导";
            default:
                return "其它";
        }
    }

    /**
     * @return 最近一次解析的状态是否为固定解
     */
    public static boolean isDiffFixed() {
        return sLastFlag == RtkFlagConst.RTK_FLAG_FIXED;
    }
}

/*
 * Maps an integer enclosure type code to a Chinese display name: codes 0 and 1 each have a name,
 * and every other value yields the unknown label.
 */
package com.cyroto.gather_model_marker;

/**
 * 通过类型获取围栏方式名称
 */

public class EncloseTypeUtils {
    public static String getEncloseType(int enclosureType) {
        String enclosureTye;
        switch (enclosureType) {
            case 0:
                enclosureTye = "特征点法";
                break;
            case 1:
                enclosureTye = "按时间打点";
                break;
            default:
                enclosureTye = "未知";
        }
        return enclosureTye;
    }
}

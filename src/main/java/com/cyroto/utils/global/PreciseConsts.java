package com.cyroto.utils.global;

/**
 * 精度相关常量定义
 */
public interface PreciseConsts {
    /**
     * 判断GPGST置信度，少于或等于此数值可以用于打点定位
     */
    double GPGST_MIN_LEVEL = 0.01;
}

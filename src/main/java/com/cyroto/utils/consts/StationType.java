/*
 * Int codes marking the base station type, numbered one to three.
 */
package com.cyroto.utils.consts;

/**
 * 用于标记基站类型
 */

public interface StationType {

    int SWAS_VRS = 1;
    int SWAS = 2;
    int QX = 3;
}

/*
 * Holds AR_FACTOR, which turns radians into degrees: π × AR_FACTOR = 180.
 */
package com.cyroto.dotter.consts;

public class PointGatherConst {
    /**
     * 弧度转度
     */
    public static final double AR_FACTOR = 180 / Math.PI;
}

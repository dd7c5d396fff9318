/*
 * DatumTransformer adds these offsets last when producing N/E/H and subtracts them first when
 * reversing; CoordinateUbj fills them by reflection.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 单点校正：在最终的 N/E/H 上加的平移量（米）。全为 0 时不改正。
 */
public class PointAdj implements Serializable {
    private static final long serialVersionUID = 1L;

    private double dNorth;
    private double dEast;
    private double dHeight;

    public double getdNorth() {
        return dNorth;
    }

    public double getdEast() {
        return dEast;
    }

    public double getdHeight() {
        return dHeight;
    }
}

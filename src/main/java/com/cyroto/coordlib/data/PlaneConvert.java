package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 平面四参数：N' = dNorth + scale·(N·cosθ − E·sinθ)，E' = dEast + scale·(N·sinθ + E·cosθ)，
 * θ 为 rotation（弧度）。默认 scale 为 1，其余为 0，即恒等变换。
 */
public class PlaneConvert implements Serializable {
    private static final long serialVersionUID = 1L;

    private double dNorth;
    private double dEast;
    private double rotation;
    private double scale = 1.0;

    public double getdNorth() {
        return dNorth;
    }

    public double getdEast() {
        return dEast;
    }

    public double getRotation() {
        return rotation;
    }

    public double getScale() {
        return scale;
    }
}

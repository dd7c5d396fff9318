/*
 * Holds the seven datum parameters as plain fields exposed through getters. DatumTransformer
 * converts the rotations from arc seconds and the scale from ppm before use, and CoordinateUbj
 * fills the fields by reflection.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 七参数（布尔莎）空间直角坐标转换：平移 dx/dy/dz（米），旋转 rx/ry/rz（角秒，坐标框架旋转），
 * 尺度 scale（ppm）。全为 0 时为恒等变换。
 */
public class ElpsConvert implements Serializable {
    private static final long serialVersionUID = 1L;

    private double dx;
    private double dy;
    private double dz;
    private double rx;
    private double ry;
    private double rz;
    private double scale;

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }

    public double getDz() {
        return dz;
    }

    public double getRx() {
        return rx;
    }

    public double getRy() {
        return ry;
    }

    public double getRz() {
        return rz;
    }

    public double getScale() {
        return scale;
    }
}

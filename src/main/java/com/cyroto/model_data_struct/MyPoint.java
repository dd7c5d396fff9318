/*
 * Coordinate value with x, y and optional height; the two-argument constructor leaves h at 0.0.
 * None of the fields has a setter, so a point is fixed after construction, and toString prints x,
 * y and h but not type.
 */
package com.cyroto.model_data_struct;

/**
 * 坐标点：x 为经度（或平面 x），y 为纬度（或平面 y），h 为高程；type 为标记点类型。
 */
public class MyPoint {
    private double x;
    private double y;
    private double h;
    private int type;

    public MyPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public MyPoint(double x, double y, double h) {
        this.x = x;
        this.y = y;
        this.h = h;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getH() {
        return h;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MyPoint{x=" + x + ", y=" + y + ", h=" + h + '}';
    }
}

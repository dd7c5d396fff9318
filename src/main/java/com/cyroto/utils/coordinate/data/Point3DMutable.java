/*
 * Holds three doubles that callers overwrite in place, copying from another point or from an
 * array.
 */
package com.cyroto.utils.coordinate.data;

/**
 * 可修改的三维点（x、y、z 的含义随坐标格式而定，如 B/L/H 或 N/E/H）
 */
public class Point3DMutable {
    private double x;
    private double y;
    private double z;

    public Point3DMutable() {
    }

    public Point3DMutable(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * @return 新数组 {x, y, z}
     */
    public double[] getValues() {
        // Each call returns a new array, so editing it leaves the point unchanged.
        return new double[]{x, y, z};
    }

    public void setValue(Point3DMutable other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * 取数组的前三个值
     */
    public void setValue(double[] values) {
        // An array shorter than three throws ArrayIndexOutOfBoundsException.
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }
}

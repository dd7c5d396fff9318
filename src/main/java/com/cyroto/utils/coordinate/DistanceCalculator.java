/*
 * Converts a WGS84 base point to earth-centred XYZ once, then projects later longitude and
 * latitude points onto a plane around that base. It measures the straight horizontal distance
 * between two projected points.
 */
package com.cyroto.utils.coordinate;

import com.cyroto.coordinate.Coordinate;
import com.cyroto.model_data_struct.MyPoint;

/**
 * 距离计算类，以基点为参考将经纬度坐标转换为平面坐标，
 * 再计算两坐标间的平面距离。
 */
public class DistanceCalculator {
    /**
     * Stored as XYZ, not longitude and latitude; it stays null when the constructor gets null, so
     * calcDis and lngLatConvertMap need a non-null base point.
     */
    private MyPoint mBasePoint;

    /**
     *
     * @param point point 为 WGS84 坐标。
     */
    public DistanceCalculator(MyPoint point){
        if (point == null) {
            return;
        }
        // getX is passed as longitude and getY as latitude.
        double[] gpsXyz = Coordinate.lngLatConvertGpsXYZ(point.getX(), point.getY(), point.getH());
        mBasePoint = new MyPoint(gpsXyz[0], gpsXyz[1], gpsXyz[2]);
    }

    /**
     *
     * @param start 起点
     * @param end 终点
     * @return 返回两点间的直线距离，任一点为空时返回0。
     */
    public double calcDis(MyPoint start, MyPoint end){
        if (start == null || end == null){
            return 0;
        }
        // Height is passed as zero for both points, so their own heights never affect the
        // distance.
        double[] map1 = Coordinate.lngLatConvertMap(start.getX(), start.getY(), 0,
                mBasePoint.getX(), mBasePoint.getY(), mBasePoint.getH());
        double[] map2 = Coordinate.lngLatConvertMap(end.getX(), end.getY(), 0,
                mBasePoint.getX(), mBasePoint.getY(), mBasePoint.getH());
        MyPoint point1 = new MyPoint(map1[0], map1[1], map1[2]);
        MyPoint point2 = new MyPoint(map2[0], map2[1], map2[2]);

        // Only x and y enter the sum, giving a 2D distance; plane offsets of 3 and 4 give 5.
        return Math.sqrt((point1.getX() - point2.getX()) * (point1.getX() - point2.getX()) +
                (point1.getY() - point2.getY()) * (point1.getY() - point2.getY()));
    }

    /**
     *
     * @param data 经纬度坐标
     * @return null, or data 相对于基点的平面坐标。
     */
    public double[] lngLatConvertMap(MyPoint data) {
        if (data == null){
            return null;
        }
        return Coordinate.lngLatConvertMap(data.getX(), data.getY(), 0,
                mBasePoint.getX(), mBasePoint.getY(), mBasePoint.getH());
    }
}

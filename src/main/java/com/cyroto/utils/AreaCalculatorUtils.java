/*
 * Computes the area of a polygon from an ordered list of vertices with the shoelace formula.
 */
package com.cyroto.utils;

import com.cyroto.model_data_struct.MyPoint;

import java.util.List;

public class AreaCalculatorUtils {

    /**
     * 平面坐标（x 东、y 北，单位米）围成的多边形面积，单位平方米。
     * 鞋带公式，坐标先减去第一个点以减小大数相乘的误差；少于 3 个点时为 0。
     */
    public static double CalcBorderAreaUseFormulaOptimization2(List<MyPoint> points) {
        if (points == null || points.size() < 3) {
            return 0;
        }
        double x0 = points.get(0).getX();
        double y0 = points.get(0).getY();
        double sum = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            MyPoint p = points.get(i);
            // (i + 1) % n wraps the last vertex back to the first, closing the ring.
            MyPoint q = points.get((i + 1) % n);
            sum += (p.getX() - x0) * (q.getY() - y0) - (q.getX() - x0) * (p.getY() - y0);
        }
        // Vertex order only flips the sign, which abs removes; e.g. the square
        // (0,0),(1,0),(1,1),(0,1) sums to 2, giving area 1.
        return Math.abs(sum) / 2.0;
    }
}

package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 高程拟合：H = h + a0 + a1·dN + a2·dE + a3·dN² + a4·dE² + a5·dN·dE，
 * dN = N − north0，dE = E − east0（N/E 为最终平面坐标，米）。系数全为 0 时不改正。
 */
public class HFitting implements Serializable {
    private static final long serialVersionUID = 1L;

    private double north0;
    private double east0;
    private double a0;
    private double a1;
    private double a2;
    private double a3;
    private double a4;
    private double a5;

    /**
     * 在平面坐标 (n, e) 处的高程改正值。
     */
    public double correction(double n, double e) {
        double dn = n - north0;
        double de = e - east0;
        return a0 + a1 * dn + a2 * de + a3 * dn * dn + a4 * de * de + a5 * dn * de;
    }
}

/*
 * Groups the coordinates of one point in several forms: raw, WGS84 and local BLH, WGS84 and local
 * XYZ, and local NEH. Each form is held as a Point3DMutable created by its field initializer, so
 * no field starts out null.
 */
package com.cyroto.utils.coordinate.data;

import java.io.Serializable;

public class CoorKernal implements Serializable {

    private static final long serialVersionUID = 1L;

    private Point3DMutable rawBlh = new Point3DMutable();
    private Point3DMutable wgsBlh = new Point3DMutable();
    private Point3DMutable wgsXyz = new Point3DMutable();

    private Point3DMutable localBlh = new Point3DMutable();
    private Point3DMutable localXyz = new Point3DMutable();

    private Point3DMutable localNeh = new Point3DMutable();

    public CoorKernal() {
    }

    public Point3DMutable getRawBlh() {
        return rawBlh;
    }

    /**
     * Replaces the held reference, unlike the ByValue setters, so a point obtained earlier from
     * getRawBlh is no longer this field.
     */
    public void setRawBlh(Point3DMutable rawBlh) {
        this.rawBlh = rawBlh;
    }

    public Point3DMutable getWgsBlh() {
        return wgsBlh;
    }

    public Point3DMutable getWgsXyz() {
        return wgsXyz;
    }

    public Point3DMutable getLocalBlh() {
        return localBlh;
    }

    /**
     * Passes the argument to the held instance's setValue instead of swapping the field, so the
     * object returned by getLocalBlh stays the same.
     */
    public void setLocalBlhByValue(Point3DMutable localBlh) {
        this.localBlh.setValue(localBlh);
    }

    public void setLocalXyzByValue(Point3DMutable localXyz) {
        this.localXyz.setValue(localXyz);
    }

    public Point3DMutable getLocalNeh() {
        return localNeh;
    }

    public void setLocalNehByValue(Point3DMutable localNeh) {
        this.localNeh.setValue(localNeh);
    }
}

/*
 * Callback that receives azimuth, bank elevation and dip elevation values when the orientation
 * changes.
 */
package com.cyroto.dotter.interfaces;

/**
 * 方向改变监听器
 */
public interface OrientationChangeListener {
    void onOrientationChange(double azimuth, double bankElevation, double dipinoElevation);
}

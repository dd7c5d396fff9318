/*
 * Single-method callback that takes an origin and a new map point as LatLng values.
 */
package com.cyroto.gather_model_measure.interfaces;

import com.amap.api.maps.model.LatLng;

public interface DrawTractorListener {

    void drawTractorLine(LatLng origin, LatLng newPoint);
}

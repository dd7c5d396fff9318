/*
 * Holds two fixed map coordinates as public LatLng constants that other code can share as preset
 * positions.
 */
package com.cyroto.gather_model_abline.view.activity;

import com.amap.api.maps.model.LatLng;

public class AbLineDataWrap {
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海经纬度

    public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安经纬度

}

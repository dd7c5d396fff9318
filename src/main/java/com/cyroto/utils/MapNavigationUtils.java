/*
 * Builds a navigation URI for one of two map apps and fires it as an ACTION_VIEW intent pinned to
 * that app's package, passing the caller's package name as the source.
 */
package com.cyroto.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 调起第三方地图 App 导航到终点（坐标为高德/GCJ-02）。未安装对应 App 时 startActivity 抛出
 * ActivityNotFoundException，由调用方处理。
 */
public class MapNavigationUtils {
    private static final String PKG_GAODE = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";

    public static void gotoGaodeMap(Activity activity, double latitude, double longitude, String name) {
        // Latitude and longitude go in as plain double text; a null name becomes empty, and text
        // parts are URI-encoded.
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(activity.getPackageName())
                + "&dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(name == null ? "" : name)
                + "&dev=0&t=0";
        start(activity, uri, PKG_GAODE);
    }

    public static void gotoBaiduMap(Activity activity, double latitude, double longitude, String name) {
        // The whole destination string, including its ':', ',' and '|' separators, is encoded as
        // one query value.
        String destination = "latlng:" + latitude + "," + longitude + "|name:" + (name == null ? "" : name);
        String uri = "baidumap://map/direction?destination=" + Uri.encode(destination)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(activity.getPackageName());
        start(activity, uri, PKG_BAIDU);
    }

    private static void start(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}

/* Stand-in for the AMap 3D map SDK (native renderer, not usable here): only the members this app calls. */
package com.autonavi.amap.mapcore;

public final class VirtualEarthProjection {
    public static final int MAXZOOMLEVEL = 20;

    private VirtualEarthProjection() {
    }
}

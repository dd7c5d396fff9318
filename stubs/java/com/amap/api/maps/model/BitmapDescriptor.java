/* Stand-in for the AMap 3D map SDK (native renderer, not usable here): only the members this app calls. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon given as a bitmap, a drawable resource id, or a default-marker hue. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resId, float hue) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.hue = hue;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }

    public float getHue() {
        return hue;
    }
}

/* Stand-in for the AMap 3D map SDK (native renderer, not usable here): only the members this app calls. */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/** Map state kept for MapView: overlays in drawing order, camera, my-location layer and listeners. */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3F;
    static final float MAX_ZOOM = VirtualEarthProjection.MAXZOOMLEVEL;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Object> overlays = new ArrayList<>();
    private final MapView mapView;
    private final Runnable redraw;
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10F, 0F, 0F);
    private int mapType = MAP_TYPE_NORMAL;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private boolean loaded;
    private boolean centeredOnce;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    volatile Location myLocation;
    OnMarkerClickListener markerClickListener;
    /**
     * Only stored: no tap in this stub reaches this listener, whereas the real map calls it when a
     * shown info window is tapped.
     */
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapLoadedListener mapLoadedListener;
    InfoWindowAdapter infoWindowAdapter;

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        if (location == null) return;
        Location copy = new Location(location);
        // AMapLocation keeps its own coordinates behind the getters
        copy.setLatitude(location.getLatitude());
        copy.setLongitude(location.getLongitude());
        myLocation = copy;
        int type = myLocationStyle.getMyLocationType();
        boolean follow = type == MyLocationStyle.LOCATION_TYPE_FOLLOW
                || type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE
                || type == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        if (follow || (type == MyLocationStyle.LOCATION_TYPE_LOCATE && !centeredOnce)) {
            centeredOnce = true;
            float bearing = type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE ? location.getBearing() : Float.NaN;
            moveCamera(new CameraUpdate(here, Float.NaN, Float.NaN, bearing));
        } else {
            changed();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.redraw = mapView::postInvalidate;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.applyTo(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        float tilt = Math.max(0F, Math.min(60F, p.tilt));
        float bearing = ((p.bearing % 360F) + 360F) % 360F;
        camera = new CameraPosition(p.target, zoom, tilt, bearing);
        changed();
    }

    /** Applied at once: there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, overlays, redraw);
        add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, overlays, redraw);
        add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        add(polygon);
        return polygon;
    }

    public void clear() {
        clear(false);
    }

    /** Removes every marker, line and polygon; the my-location dot stays only when asked. */
    public void clear(boolean isKeepMyLocationOverlay) {
        synchronized (overlays) {
            overlays.clear();
        }
        if (!isKeepMyLocationOverlay) myLocation = null;
        changed();
    }

    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null && source != locationSource) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        updateLocationActivation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) myLocation = null;
        updateLocationActivation();
        changed();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style != null ? style : new MyLocationStyle();
        centeredOnce = false;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        updateLocationActivation();
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    void destroy() {
        myLocationEnabled = false;
        updateLocationActivation();
        clear();
    }

    private void updateLocationActivation() {
        boolean want = loaded && myLocationEnabled && locationSource != null;
        if (want && !locationActive) {
            locationActive = true;
            locationSource.activate(locationListener);
        } else if (!want && locationActive) {
            locationActive = false;
            if (locationSource != null) locationSource.deactivate();
        }
    }

    private void add(Object overlay) {
        synchronized (overlays) {
            overlays.add(overlay);
        }
        changed();
    }

    private void changed() {
        mapView.postInvalidate();
    }
}

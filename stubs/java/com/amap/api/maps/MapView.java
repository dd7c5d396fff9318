/* Stand-in for the AMap 3D map SDK (native renderer, not usable here): only the members this app calls. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the map's overlays on a plain background (no tiles) with Web-Mercator at 256 px tiles
 * around the camera target. A tap on a marker goes to the marker click listener; a drag pans.
 */
public class MapView extends FrameLayout {
    private static final String KEY = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private final float density;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY);
        if (c != null && c.length == 5) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4])));
        }
    }

    public void onResume() {
        postInvalidate();
    }

    /**
     * Does nothing in this stub, whereas the real view pauses its map rendering in this call.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(KEY, new double[]{p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing});
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The map counts as loaded one posted message after attaching, with nothing to load,
        // whereas the real map reports loaded after its first render.
        post(map::onLoaded);
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    private static double mercatorX(double lon, double world) {
        return (lon + 180.0) / 360.0 * world;
    }

    private static double mercatorY(double lat, double world) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    /** Screen position before the bearing rotation, which onDraw applies to the canvas. */
    private PointF toScreen(LatLng p, CameraPosition c) {
        double world = worldSize(c.zoom);
        float x = (float) (mercatorX(p.longitude, world) - mercatorX(c.target.longitude, world)) + getWidth() / 2F;
        float y = (float) (mercatorY(p.latitude, world) - mercatorY(c.target.latitude, world)) + getHeight() / 2F;
        return new PointF(x, y);
    }

    private LatLng fromScreen(float x, float y, CameraPosition c) {
        double world = worldSize(c.zoom);
        double mx = mercatorX(c.target.longitude, world) + x - getWidth() / 2F;
        double my = mercatorY(c.target.latitude, world) + y - getHeight() / 2F;
        double lon = mx / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world))));
        return new LatLng(lat, lon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? 0xFF33402E : 0xFFF2EFE9);
        CameraPosition c = map.getCameraPosition();
        List<Object> items;
        synchronized (map.overlays) {
            items = new ArrayList<>(map.overlays);
        }
        canvas.save();
        // Only the bearing is applied: the camera tilt is kept but never changes the drawing,
        // unlike the real map's tilted 3D view.
        canvas.rotate(-c.bearing, getWidth() / 2F, getHeight() / 2F);
        for (Object o : items) {
            if (o instanceof Polygon) {
                Polygon g = (Polygon) o;
                Path path = path(g.getPoints(), c, true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(g.getFillColor());
                canvas.drawPath(path, paint);
                stroke(g.getStrokeColor(), g.getStrokeWidth());
                canvas.drawPath(path, paint);
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                stroke(l.getColor(), l.getWidth());
                canvas.drawPath(path(l.getPoints(), c, false), paint);
            }
        }
        for (Object o : items) {
            if (o instanceof Marker) drawMarker(canvas, (Marker) o, c);
        }
        drawMyLocation(canvas, c);
        canvas.restore();
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private Path path(List<LatLng> points, CameraPosition c, boolean close) {
        Path path = new Path();
        boolean first = true;
        for (LatLng p : points) {
            if (p == null) continue;
            PointF s = toScreen(p, c);
            if (first) path.moveTo(s.x, s.y);
            else path.lineTo(s.x, s.y);
            first = false;
        }
        if (close && !first) path.close();
        return path;
    }

    private Drawable icon(BitmapDescriptor d) {
        if (d == null) return null;
        if (d.getBitmap() != null) return new BitmapDrawable(getResources(), d.getBitmap());
        if (d.getResId() == 0) return null;
        Drawable icon = icons.get(d.getResId());
        if (icon == null) {
            try {
                icon = getResources().getDrawable(d.getResId(), getContext().getTheme());
            } catch (RuntimeException e) {
                return null;
            }
            icons.put(d.getResId(), icon);
        }
        return icon;
    }

    /** The marker's icon bounds on screen; a marker without an icon is a 16 dp dot. */
    private RectF markerBounds(MarkerOptions o, Drawable icon, CameraPosition c) {
        PointF s = toScreen(o.getPosition(), c);
        float w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 16 * density;
        float h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 16 * density;
        float left = s.x - o.getAnchorU() * w;
        float top = s.y - o.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private void drawMarker(Canvas canvas, Marker m, CameraPosition c) {
        if (m.getPosition() == null) return;
        MarkerOptions o = m.getOptions();
        Drawable icon = icon(o.getIcon());
        RectF r = markerBounds(o, icon, c);
        if (icon != null) {
            icon.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
            icon.draw(canvas);
        } else {
            float hue = o.getIcon() != null ? o.getIcon().getHue() : 0F;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(new float[]{hue, 1F, 1F}));
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            stroke(Color.WHITE, 2 * density);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
        // The map's InfoWindowAdapter is never consulted, so the box holds only title and snippet
        // text, whereas the real map shows the adapter's view when it supplies one.
        if (m.isInfoWindowShown() && m.getTitle() != null) {
            String text = m.getSnippet() != null ? m.getTitle() + "  " + m.getSnippet() : m.getTitle();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(12 * density);
            float tw = paint.measureText(text);
            float pad = 4 * density;
            RectF box = new RectF(r.centerX() - tw / 2 - pad, r.top - 16 * density - 2 * pad,
                    r.centerX() + tw / 2 + pad, r.top - pad);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(box, pad, pad, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(text, box.left + pad, box.bottom - pad - 2 * density, paint);
        }
    }

    private void drawMyLocation(Canvas canvas, CameraPosition c) {
        Location loc = map.myLocation;
        if (loc == null) return;
        LatLng p = new LatLng(loc.getLatitude(), loc.getLongitude());
        PointF s = toScreen(p, c);
        double metersPerPixel = Math.cos(Math.toRadians(p.latitude)) * 2 * Math.PI * 6378137.0 / worldSize(c.zoom);
        if (loc.hasAccuracy() && loc.getAccuracy() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(s.x, s.y, (float) (loc.getAccuracy() / metersPerPixel), paint);
        }
        Drawable icon = icon(map.myLocationStyle.getMyLocationIcon());
        if (icon != null) {
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (20 * density);
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (20 * density);
            canvas.save();
            canvas.rotate(loc.getBearing(), s.x, s.y);
            icon.setBounds((int) (s.x - w / 2F), (int) (s.y - h / 2F), (int) (s.x + w / 2F), (int) (s.y + h / 2F));
            icon.draw(canvas);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(s.x, s.y, 7 * density, paint);
            stroke(Color.WHITE, 2 * density);
            canvas.drawCircle(s.x, s.y, 7 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger pan and tap are handled; the real map's pinch zoom, rotate and tilt
        // gestures do nothing here, whatever UiSettings holds.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) dragging = true;
                if (dragging) {
                    CameraPosition c = map.getCameraPosition();
                    PointF d = unrotate(lastX - event.getX(), lastY - event.getY(), c.bearing);
                    LatLng t = fromScreen(getWidth() / 2F + d.x, getHeight() / 2F + d.y, c);
                    map.moveCamera(CameraUpdateFactory.newLatLng(t));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static PointF unrotate(float dx, float dy, float bearing) {
        double r = Math.toRadians(bearing);
        return new PointF((float) (dx * Math.cos(r) - dy * Math.sin(r)), (float) (dx * Math.sin(r) + dy * Math.cos(r)));
    }

    private void tap(float x, float y) {
        CameraPosition c = map.getCameraPosition();
        PointF p = unrotate(x - getWidth() / 2F, y - getHeight() / 2F, c.bearing);
        float px = p.x + getWidth() / 2F;
        float py = p.y + getHeight() / 2F;
        List<Object> items;
        synchronized (map.overlays) {
            items = new ArrayList<>(map.overlays);
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!(items.get(i) instanceof Marker)) continue;
            Marker m = (Marker) items.get(i);
            if (m.getPosition() == null) continue;
            MarkerOptions o = m.getOptions();
            RectF r = markerBounds(o, icon(o.getIcon()), c);
            r.inset(-8 * density, -8 * density);
            if (r.contains(px, py)) {
                AMap.OnMarkerClickListener l = map.markerClickListener;
                if (l == null || !l.onMarkerClick(m)) {
                    if (m.getTitle() != null) m.showInfoWindow();
                }
                performClick();
                return;
            }
        }
        performClick();
    }
}

/* Stand-in for the AMap 3D map SDK (native renderer, not usable here): only the members this app calls. */
package com.amap.api.maps.model;

import java.util.List;

/** A marker on the map; it lives in the map's overlay list, which it edits on remove/setToTop. */
public final class Marker {
    private final List<Object> overlays;
    private final Runnable onChange;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean draggable;
    private String title;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Object> overlays, Runnable onChange) {
        this.overlays = overlays;
        this.onChange = onChange;
        position = options.getPosition();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        draggable = options.isDraggable();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return snippet;
    }

    /** A new options object holding this marker's current state. */
    public MarkerOptions getOptions() {
        return new MarkerOptions().position(position).icon(icon).anchor(anchorU, anchorV)
                .draggable(draggable).title(title).snippet(snippet);
    }

    /** Shows this marker's info window; at most one marker of a map shows it. */
    public void showInfoWindow() {
        synchronized (overlays) {
            for (Object o : overlays) {
                if (o instanceof Marker) ((Marker) o).infoWindowShown = false;
            }
        }
        infoWindowShown = true;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setToTop() {
        synchronized (overlays) {
            if (overlays.remove(this)) overlays.add(this);
        }
        onChange.run();
    }

    public void remove() {
        synchronized (overlays) {
            overlays.remove(this);
        }
        onChange.run();
    }
}

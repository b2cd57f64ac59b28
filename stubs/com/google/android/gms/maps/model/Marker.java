// Stands in for Google Play services maps: com.google.android.gms.maps.model.Marker, kept in memory by its GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    /** What a marker needs from the map that holds it. */
    public interface Host {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float infoWindowAnchorU;
    private float infoWindowAnchorV;
    private boolean draggable;
    private boolean visible;
    private float zIndex;
    private Object tag;

    public Marker(Host host, String id, MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.host = host;
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.infoWindowAnchorU = options.infoWindowAnchorU;
        this.infoWindowAnchorV = options.infoWindowAnchorV;
        this.draggable = options.draggable;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("null position");
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) { this.snippet = snippet; }

    public void setInfoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
    }

    public boolean isDraggable() { return draggable; }

    public void setDraggable(boolean draggable) { this.draggable = draggable; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) host.hideInfoWindow(this);
    }

    public float getZIndex() { return zIndex; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void showInfoWindow() { host.showInfoWindow(this); }

    public void hideInfoWindow() { host.hideInfoWindow(this); }

    public boolean isInfoWindowShown() { return host.isInfoWindowShown(this); }

    public void remove() { host.removeMarker(this); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }
}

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
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.0f;
    private boolean draggable;
    private boolean visible;

    public Marker(Host host, String id, MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.host = host;
        this.id = id;
        this.position = options.position;
        // The MarkerOptions anchor is not copied in this stub; the real marker is drawn at that
        // anchor.
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.visible = true;
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("null position");
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public void setInfoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
    }

    public boolean isDraggable() { return draggable; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) host.hideInfoWindow(this);
    }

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

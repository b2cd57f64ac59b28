// Stands in for Google Play services maps: com.google.android.gms.maps.model.Circle, kept in memory by its GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private final String id;
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Circle(Collection<Circle> owner, String id, CircleOptions options) {
        if (options.center == null) throw new IllegalArgumentException("no center");
        this.owner = owner;
        this.id = id;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public String getId() { return id; }

    public LatLng getCenter() { return center; }

    public double getRadius() { return radius; }

    public void setRadius(double radius) { this.radius = radius; }

    public int getFillColor() { return fillColor; }

    public void setFillColor(int color) { this.fillColor = color; }

    public int getStrokeColor() { return strokeColor; }

    public void remove() { owner.remove(this); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Circle && ((Circle) o).id.equals(id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }
}

/*
 * A holder tying an area to the Marker and Circle shown for it, plus its dot style; unlike
 * AreaOptions, its fields stay reassignable after construction.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.AreaItem;

public final class AreaOverlay {
    public AreaItem area;
    public Circle circle;
    public Marker marker;
    public DotStyle style;

    public AreaOverlay(AreaItem areaItem, Marker marker, Circle circle, DotStyle dotStyle) {
        this.area = areaItem;
        this.marker = marker;
        this.circle = circle;
        this.style = dotStyle;
    }
}

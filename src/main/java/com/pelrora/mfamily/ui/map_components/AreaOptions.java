/*
 * An immutable bundle pairing an area with the marker options, circle options and dot style
 * prepared to draw it; every field is final and is set once in the constructor.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.storage.model.AreaItem;

public final class AreaOptions {
    public final CircleOptions circleOptions;
    public final MarkerOptions markerOptions;
    public final AreaItem area;
    public final DotStyle style;

    public AreaOptions(AreaItem areaItem, MarkerOptions markerOptions, CircleOptions circleOptions, DotStyle dotStyle) {
        this.area = areaItem;
        this.markerOptions = markerOptions;
        this.circleOptions = circleOptions;
        this.style = dotStyle;
    }
}

package com.pelrora.mfamily.ui.map_components;

/**
 * Colours and dots icon of an area on the map: circle fill and stroke as colour ints, the icon as
 * a drawable resource.
 */
public final class DotStyle {

    public final int fillColor;
    public final int strokeColor;
    public final int iconResId;

    /**
     * An immutable holder: every field is final and is set only here.
     */
    public DotStyle(int fillColor, int strokeColor, int iconResId) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.iconResId = iconResId;
    }
}

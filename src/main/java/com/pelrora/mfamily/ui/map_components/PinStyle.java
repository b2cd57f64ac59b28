package com.pelrora.mfamily.ui.map_components;

import android.graphics.PointF;
import android.support.v4.util.Pair;

/**
 * Look of a location-history pin: icon, marker anchor, dimens of the number's centre (null when no
 * number is drawn), number colour and size resources, and the anchor of the pin's info window.
 */
final class PinStyle {

    final int iconRes;
    final PointF markerAnchor;
    /**
     * Null when no number is drawn; textColorRes and textSizeRes only matter when this is set.
     */
    final Pair<Integer, Integer> textCenterRes;
    final int textColorRes;
    final int textSizeRes;
    /**
     * This anchor is separate from markerAnchor, so the info window and the icon are positioned
     * independently.
     */
    final PointF pinAnchor;

    PinStyle(int iconRes, PointF markerAnchor, Pair<Integer, Integer> textCenterRes, int textColorRes,
             int textSizeRes, PointF pinAnchor) {
        this.iconRes = iconRes;
        this.markerAnchor = markerAnchor;
        this.textCenterRes = textCenterRes;
        this.textColorRes = textColorRes;
        this.textSizeRes = textSizeRes;
        this.pinAnchor = pinAnchor;
    }
}

/*
 * Pairs a circle style with a color index in two final fields, so they travel together as one
 * choice.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import com.pelrora.mfamily.storage.model.CircleItem;

final class CircleStyleChoice {
    final CircleItem.CircleStyle style;
    final int colorIndex;

    CircleStyleChoice(CircleItem.CircleStyle style, int colorIndex) {
        this.style = style;
        this.colorIndex = colorIndex;
    }
}

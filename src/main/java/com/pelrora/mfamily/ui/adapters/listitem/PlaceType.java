/*
 * Kinds of entries a place list can show, used by PlaceItem2.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

public enum PlaceType
{
    ADJUST_LOCATION,
    ADJUSTING_LOCATION,
    LOCATION,
    AREA,
    GOOGLE_PLACE
}

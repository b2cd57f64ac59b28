/*
 * Place entry for a location list. It has a required name and PlaceType, plus an optional
 * subtitle, address, coordinates and place id. Only the coordinates can change after construction,
 * through setLatLng.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceItem2
{
    private final String name;
    private final PlaceType type;
    private final String subtitle;
    private final String address;
    /**
     * This field is mutable and nullable, so the coordinates can be filled in after the item is
     * created.
     */
    private LatLng latLng;
    private final String placeId;

    public final String getName()
    {
        return this.name;
    }

    public final void setLatLng(LatLng latLng)
    {
        this.latLng = latLng;
    }

    public final PlaceType getType()
    {
        return this.type;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    public final String getAddress()
    {
        return this.address;
    }

    public final LatLng getLatLng()
    {
        return this.latLng;
    }

    public final String getPlaceId()
    {
        return this.placeId;
    }

    public PlaceItem2(String name, PlaceType type, String subtitle, String address, LatLng latLng, String placeId)
    {
        // Only name and type are checked; the other four arguments may be null.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.name = name;
        this.type = type;
        this.subtitle = subtitle;
        this.address = address;
        this.latLng = latLng;
        this.placeId = placeId;
    }

    /**
     * Shorthand constructor that leaves address and placeId null.
     */
    public PlaceItem2(String name, PlaceType type, String subtitle, LatLng latLng)
    {
        this(name, type, subtitle, null, latLng, null);
    }
}

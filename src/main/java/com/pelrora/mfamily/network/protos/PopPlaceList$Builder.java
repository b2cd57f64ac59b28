/*
 * Mutable builder for PopPlaceList. The adapter's decode appends entries to the public list,
 * callers may replace the whole list, and build hands it over for an immutable copy.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class PopPlaceList$Builder extends Message.Builder<PopPlaceList, PopPlaceList$Builder> {
    public List<PopPlace> places = Internal.newMutableList();

    /**
     * Null elements are rejected here, but the caller's list object itself is kept, so changes
     * made to it before build still show up.
     */
    public final PopPlaceList$Builder places(List<PopPlace> places) {
        Internal.checkElementsNotNull(places);
        this.places = places;
        return this;
    }

    @Override
    public final PopPlaceList build() {
        return new PopPlaceList(this.places, buildUnknownFields());
    }
}

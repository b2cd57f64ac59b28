/*
 * Immutable protobuf message holding a repeated list of PopPlace entries, with its bytes handled
 * by the static ADAPTER. Instances come from the constructors, a builder or decode, and newBuilder
 * copies the state back out for editing. Equality and hashing cover both the list and any unknown
 * fields kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class PopPlaceList extends Message<PopPlaceList, PopPlaceList$Builder> {
    public static final ProtoAdapter<PopPlaceList> ADAPTER = new PopPlaceList$ProtoAdapter_PopPlaceList();
    private static final long serialVersionUID = 0;

    @WireField(adapter = "GeoZilla.proto.v1.PopPlace#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<PopPlace> places;

    public PopPlaceList(List<PopPlace> places) {
        this(places, ByteString.EMPTY);
    }

    public PopPlaceList(List<PopPlace> places, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The stored list is an immutable copy, so later changes to the caller's list don't reach
        // this message.
        this.places = Internal.immutableCopyOf("places", places);
    }

    @Override
    public final PopPlaceList$Builder newBuilder() {
        PopPlaceList$Builder builder = new PopPlaceList$Builder();
        builder.places = Internal.copyOf("places", this.places);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PopPlaceList)) {
            return false;
        }
        PopPlaceList o = (PopPlaceList) other;
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.places, o.places);
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited field, where zero means not yet computed, so a hash
        // that really is zero is recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2 = (unknownFields().hashCode() * 37) + (this.places != null ? this.places.hashCode() : 1);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.places != null) {
            builder.append(", places=").append(this.places);
        }
        // Each field part starts with ", ", so replacing the first two characters with the prefix
        // turns ", places=[a, b]" into "PopPlaceList{places=[a, b]}".
        return builder.replace(0, 2, "PopPlaceList{").append('}').toString();
    }
}

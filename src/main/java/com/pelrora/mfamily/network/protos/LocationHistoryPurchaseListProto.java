/*
 * Holds an immutable list of purchase records. The constructor copies the given list into an
 * immutable one, and newBuilder copies it back into a mutable builder list. Equality, hashing and
 * text output depend only on the list and any unknown fields. Serialisation goes through the
 * static ADAPTER, which decodes by filling a builder.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class LocationHistoryPurchaseListProto extends Message<LocationHistoryPurchaseListProto, LocationHistoryPurchaseListProto$Builder> {
    /**
     * This shared adapter is used by the Message base class when encoding and by callers when
     * decoding.
     */
    public static final ProtoAdapter<LocationHistoryPurchaseListProto> ADAPTER = new LocationHistoryPurchaseListProto$ProtoAdapter_LocationHistoryPurchaseListProto();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.LocationHistoryPurchaseProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<LocationHistoryPurchaseProto> purchases;

    public LocationHistoryPurchaseListProto(List<LocationHistoryPurchaseProto> purchases) {
        this(purchases, ByteString.EMPTY);
    }

    public LocationHistoryPurchaseListProto(List<LocationHistoryPurchaseProto> purchases, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Copying here means later changes to the caller's or the builder's list do not show up in
        // this message.
        this.purchases = Internal.immutableCopyOf("purchases", purchases);
    }

    @Override
    public final LocationHistoryPurchaseListProto$Builder newBuilder() {
        LocationHistoryPurchaseListProto$Builder builder = new LocationHistoryPurchaseListProto$Builder();
        // Gives the builder its own mutable copy, so edits made through it leave this message
        // unchanged.
        builder.purchases = Internal.copyOf("purchases", this.purchases);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LocationHistoryPurchaseListProto)) {
            return false;
        }
        LocationHistoryPurchaseListProto o = (LocationHistoryPurchaseListProto) other;
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.purchases, o.purchases)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The computed hash is cached in the inherited hashCode field. A value of 0 means it has
        // not been computed yet, so a real hash of 0 is simply recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int hashCode = (unknownFields().hashCode() * 37) + (this.purchases != null ? this.purchases.hashCode() : 1);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.purchases != null) {
            builder.append(", purchases=").append(this.purchases);
        }
        // Every present field adds a leading ", ". replace(0, 2, ...) swaps the first one for the
        // class name, giving for example "LocationHistoryPurchaseListProto{purchases=[...]}".
        return builder.replace(0, 2, "LocationHistoryPurchaseListProto{").append('}').toString();
    }
}

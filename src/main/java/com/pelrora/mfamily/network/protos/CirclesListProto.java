/*
 * Immutable message wrapping a repeated list of CircleProto together with the unknown-field bytes
 * kept from parsing. ADAPTER reads and writes it, and newBuilder gives a builder primed with the
 * same list and unknown fields for making altered copies. equals and hashCode take both parts into
 * account, while toString prints only the circles.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CirclesListProto extends Message<CirclesListProto, CirclesListProto$Builder> {
    public static final ProtoAdapter<CirclesListProto> ADAPTER = new CirclesListProto$ProtoAdapter_CirclesListProto();
    private static final long serialVersionUID = 0;
    @WireField(
            adapter = "GeoZilla.proto.v1.CircleProto#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 1
    )
    public final List<CircleProto> circles;

    public CirclesListProto(List<CircleProto> circles) {
        // With no unknown fields given, the constant ByteString.EMPTY is passed in their place.
        this(circles, ByteString.EMPTY);
    }

    public CirclesListProto(List<CircleProto> circles, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The circles field holds what Internal.immutableCopyOf returns, not the argument
        // directly.
        this.circles = Internal.immutableCopyOf("circles", circles);
    }

    @Override
    public final CirclesListProto$Builder newBuilder() {
        CirclesListProto$Builder builder = new CirclesListProto$Builder();
        builder.circles = Internal.copyOf("circles", this.circles);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CirclesListProto)) {
            return false;
        } else {
            CirclesListProto o = (CirclesListProto)other;
            // The unknown bytes count toward equality, so identical circles with different
            // preserved extras are unequal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.circles, o.circles);
        }
    }

    @Override
    public final int hashCode() {
        // A stored 0 means the hash has not been computed yet; any non-zero result is reused on
        // later calls.
        int result = this.hashCode;
        if (result == 0) {
            // For example, an unknown hash of 2 and a list hash of 3 give 2 × 37 + 3 = 77; a null
            // list contributes 1.
            result = this.unknownFields().hashCode() * 37 + (this.circles != null ? this.circles.hashCode() : 1);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.circles != null) {
            builder.append(", circles=").append(this.circles);
        }

        // Strips the leading ", " and prefixes the class name, e.g. CirclesListProto{circles=[x]}.
        return builder.replace(0, 2, "CirclesListProto{").append('}').toString();
    }
}

/*
 * Immutable message holding a repeated list of CircleTransitionProto plus the unknown-field bytes
 * kept from decoding; its static ADAPTER does the wire conversion. newBuilder seeds a builder from
 * the current list and unknown fields, so a changed copy can be built while this instance stays as
 * it is. equals and hashCode cover both the list and the unknown fields, while toString shows only
 * the list.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CircleTransitionsListProto extends Message<CircleTransitionsListProto, CircleTransitionsListProto$Builder> {
    public static final ProtoAdapter<CircleTransitionsListProto> ADAPTER = new CircleTransitionsListProto$ProtoAdapter_CircleTransitionsListProto();
    private static final long serialVersionUID = 0;
    @WireField(
            adapter = "GeoZilla.proto.v1.CircleTransitionProto#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 1
    )
    public final List<CircleTransitionProto> transitions;

    public CircleTransitionsListProto(List<CircleTransitionProto> transitions) {
        // With no unknown fields given, the constant ByteString.EMPTY is passed in their place.
        this(transitions, ByteString.EMPTY);
    }

    public CircleTransitionsListProto(List<CircleTransitionProto> transitions, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The list is stored through Internal.immutableCopyOf rather than by plain assignment, and
        // the field name is passed along with it.
        this.transitions = Internal.immutableCopyOf("transitions", transitions);
    }

    @Override
    public final CircleTransitionsListProto$Builder newBuilder() {
        CircleTransitionsListProto$Builder builder = new CircleTransitionsListProto$Builder();
        builder.transitions = Internal.copyOf("transitions", this.transitions);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CircleTransitionsListProto)) {
            return false;
        } else {
            CircleTransitionsListProto o = (CircleTransitionsListProto)other;
            // Equality needs both the list and the retained unknown bytes to match, so the same
            // transitions decoded alongside an extra unknown field compare unequal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.transitions, o.transitions);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // result that is truly 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            // Unknown-field hash times 37 plus the list hash, with 1 used for a null list; for
            // example, an unknown hash of 1 and a list hash of 5 give 42.
            result = this.unknownFields().hashCode() * 37 + (this.transitions != null ? this.transitions.hashCode() : 1);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.transitions != null) {
            builder.append(", transitions=").append(this.transitions);
        }

        // Each entry begins with ", ", which replace(0, 2, ...) swaps for the class name and
        // brace, giving e.g. CircleTransitionsListProto{transitions=[a]}. With nothing appended
        // the result is CircleTransitionsListProto{}.
        return builder.replace(0, 2, "CircleTransitionsListProto{").append('}').toString();
    }
}

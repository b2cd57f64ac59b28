/*
 * Accumulates CircleProto entries in a mutable list that decode appends to in place. build
 * packages that list with the collected unknown fields into a CirclesListProto.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CirclesListProto$Builder extends Message.Builder<CirclesListProto, CirclesListProto$Builder> {
    public List<CircleProto> circles = Internal.newMutableList();

    /**
     * The caller's list replaces the default one after a null-element check, and it is this list
     * that build passes on.
     */
    public final CirclesListProto$Builder circles(List<CircleProto> circles) {
        Internal.checkElementsNotNull(circles);
        this.circles = circles;
        return this;
    }

    @Override
    public final CirclesListProto build() {
        return new CirclesListProto(this.circles, this.buildUnknownFields());
    }
}

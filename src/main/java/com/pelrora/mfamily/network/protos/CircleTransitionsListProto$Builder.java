/*
 * Collects repeated CircleTransitionProto entries in a mutable list, which the adapter's decode
 * appends to directly. build then passes that list and any gathered unknown fields to the message
 * constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CircleTransitionsListProto$Builder extends Message.Builder<CircleTransitionsListProto, CircleTransitionsListProto$Builder> {
    public List<CircleTransitionProto> transitions = Internal.newMutableList();

    /**
     * Rejects null elements and then keeps the caller's list itself as the field, so build
     * receives that same list.
     */
    public final CircleTransitionsListProto$Builder transitions(List<CircleTransitionProto> transitions) {
        Internal.checkElementsNotNull(transitions);
        this.transitions = transitions;
        return this;
    }

    @Override
    public final CircleTransitionsListProto build() {
        return new CircleTransitionsListProto(this.transitions, this.buildUnknownFields());
    }
}

/*
 * Transition kinds for CircleTransitionProto, each with the number written on the wire, plus a
 * lookup from number to constant and a Wire enum adapter.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum CircleTransitionProto$Type implements WireEnum {
    JOINED(0),
    LEFT(1);

    /**
     * Adapter that reads and writes these constants by their numeric value.
     */
    public static final ProtoAdapter<CircleTransitionProto$Type> ADAPTER = ProtoAdapter.newEnumAdapter(CircleTransitionProto$Type.class);
    private final int value;

    private CircleTransitionProto$Type(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }

    /**
     * Any number other than 0 or 1 returns null rather than throwing.
     */
    public static CircleTransitionProto$Type fromValue(int value) {
        switch(value) {
        case 0:
            return JOINED;
        case 1:
            return LEFT;
        default:
            return null;
        }
    }
}

/*
 * Enum of geo rule transitions, each carrying its protobuf number (ARRIVE 0, LEAVE 1); getValue
 * supplies the number written on the wire.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum TodoTaskProto$GeoRule$TransitionType implements WireEnum {
    ARRIVE(0),
    LEAVE(1);
    
    public static final ProtoAdapter<TodoTaskProto$GeoRule$TransitionType> ADAPTER = ProtoAdapter.newEnumAdapter(TodoTaskProto$GeoRule$TransitionType.class);
    private final int value;

    private TodoTaskProto$GeoRule$TransitionType(int i) {
        this.value = i;
    }

    /**
     * Maps a wire number back to a constant. Any other number, such as 2, yields null.
     */
    public static TodoTaskProto$GeoRule$TransitionType fromValue(int i) {
        switch (i) {
            case 0:
                return ARRIVE;
            case 1:
                return LEAVE;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

/*
 * Enum of task states with fixed protobuf numbers 0 through 5, from OPENED to REASSIGNED. getValue
 * gives the number written on the wire and fromValue maps it back.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum TodoTaskProto$TaskStatus implements WireEnum {
    OPENED(0),
    REOPENED(1),
    COMPLETED(2),
    DELETED(3),
    REJECTED(4),
    REASSIGNED(5);
    
    /**
     * ADAPTER encodes a status as its getValue number.
     */
    public static final ProtoAdapter<TodoTaskProto$TaskStatus> ADAPTER = ProtoAdapter.newEnumAdapter(TodoTaskProto$TaskStatus.class);
    private final int value;

    private TodoTaskProto$TaskStatus(int i) {
        this.value = i;
    }

    /**
     * Numbers outside 0 to 5, such as 6, return null instead of a constant.
     */
    public static TodoTaskProto$TaskStatus fromValue(int i) {
        switch (i) {
            case 0:
                return OPENED;
            case 1:
                return REOPENED;
            case 2:
                return COMPLETED;
            case 3:
                return DELETED;
            case 4:
                return REJECTED;
            case 5:
                return REASSIGNED;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

/*
 * Maps the two action codes carried in a user-status message to enum constants, with a wire
 * adapter that reads and writes them as numbers.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserStatusProto$Action implements WireEnum {
    DISABLE(0),
    ENABLE(1);
    
    public static final ProtoAdapter<UserStatusProto$Action> ADAPTER = ProtoAdapter.newEnumAdapter(UserStatusProto$Action.class);
    private final int value;

    private UserStatusProto$Action(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number other than 0 or 1 rather than throwing, so a caller must handle
     * the null case.
     */
    public static UserStatusProto$Action fromValue(int value) {
        switch (value) {
            case 0:
                return DISABLE;
            case 1:
                return ENABLE;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

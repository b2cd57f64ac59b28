/*
 * Lists the three gender values with their wire numbers 0 to 2 and converts between constant and
 * number in both directions, with ADAPTER reading and writing them as varints.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserRegisterProto$Gender implements WireEnum {
    NOT_SPECIFIED(0),
    MALE(1),
    FEMALE(2);

    public static final ProtoAdapter<UserRegisterProto$Gender> ADAPTER = ProtoAdapter.newEnumAdapter(UserRegisterProto$Gender.class);
    private final int value;

    private UserRegisterProto$Gender(int i) {
        this.value = i;
    }

    public static UserRegisterProto$Gender fromValue(int i) {
        switch (i) {
            case 0:
                return NOT_SPECIFIED;
            case 1:
                return MALE;
            case 2:
                return FEMALE;
            default:
                // Numbers outside 0 to 2, such as 3, give null rather than an exception.
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

/*
 * Maps the gender constants to and from their protobuf wire integers 0, 1 and 2, with ADAPTER
 * encoding and decoding the field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserProto$Gender implements WireEnum {
    NOT_SPECIFIED(0),
    MALE(1),
    FEMALE(2);

    public static final ProtoAdapter<UserProto$Gender> ADAPTER = ProtoAdapter.newEnumAdapter(UserProto$Gender.class);
    private final int value;

    private UserProto$Gender(int value) {
        this.value = value;
    }

    /**
     * Any other integer yields null, which the enum adapter turns into an
     * EnumConstantNotFoundException that the user decoder catches.
     */
    public static UserProto$Gender fromValue(int value) {
        switch (value) {
            case 0:
                return NOT_SPECIFIED;
            case 1:
                return MALE;
            case 2:
                return FEMALE;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

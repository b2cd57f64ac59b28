/*
 * Maps the wire number of the device type field to an enum constant; WATCHES is the only constant
 * and is carried as 1.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum DeviceProto$DeviceType implements WireEnum {
    WATCHES(1);

    /**
     * Enum adapter used for tag 2 of DeviceProto; it turns wire numbers into constants through
     * fromValue().
     */
    public static final ProtoAdapter<DeviceProto$DeviceType> ADAPTER = ProtoAdapter.newEnumAdapter(DeviceProto$DeviceType.class);

    private final int value;

    DeviceProto$DeviceType(int value) {
        this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static DeviceProto$DeviceType fromValue(int value) {
        switch (value) {
            case 1:
                return WATCHES;
            default:
                // Any other number, such as 2, yields null, and the adapter reports it as an
                // unknown constant so the decoder can keep the raw value.
                return null;
        }
    }

    @Override
    public final int getValue() {
        return value;
    }
}

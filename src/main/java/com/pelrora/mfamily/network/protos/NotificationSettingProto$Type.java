/*
 * Lists the kinds of notification setting, here a single one with its wire number. ADAPTER reads
 * and writes it by that number.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum NotificationSettingProto$Type implements WireEnum
{
    /**
     * Numbering starts at 1, so a wire value of 0 is not a known type.
     */
    LOW_BATTERY_LEVEL(1);

    public static final ProtoAdapter<NotificationSettingProto$Type> ADAPTER = ProtoAdapter.newEnumAdapter(NotificationSettingProto$Type.class);

    private final int value;

    NotificationSettingProto$Type(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static NotificationSettingProto$Type fromValue(int value)
    {
        switch (value)
        {
            case 1:
                return LOW_BATTERY_LEVEL;
            default:
                // Any number but 1, including 0, maps to null and so reaches decode as an unknown
                // enum value.
                return null;
        }
    }
}

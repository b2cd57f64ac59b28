/*
 * Lists the two on/off states of a notification setting with their wire numbers. ADAPTER converts
 * between the constants and those numbers through getValue and fromValue.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum NotificationSettingProto$Status implements WireEnum
{
    OFF(0),
    ON(1);

    /**
     * newEnumAdapter looks up constants through fromValue, so any new constant also needs a case
     * in that switch.
     */
    public static final ProtoAdapter<NotificationSettingProto$Status> ADAPTER = ProtoAdapter.newEnumAdapter(NotificationSettingProto$Status.class);

    private final int value;

    private NotificationSettingProto$Status(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static NotificationSettingProto$Status fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return OFF;
            case 1:
                return ON;
            default:
                // Numbers other than 0 and 1 map to null, which the adapter reports as an unknown
                // enum constant.
                return null;
        }
    }
}

/*
 * Lists the twelve kinds of status a user-status message can report, numbered 0 to 11, each tied
 * to the integer sent on the wire; ADAPTER reads and writes these numbers.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserStatusProto$Type implements WireEnum {
    SIGN_OUT(0),
    PUSH_SERVICE(1),
    GEO_SERVICES(2),
    BACKGROUND_REFRESH(3),
    UNINSTALL(4),
    FACEBOOK_SESSION_TOKEN(5),
    BATTERY_LEVEL(6),
    VOIP_TOKEN(7),
    LOCALE(8),
    PREMIUM(9),
    TIMEZONE_OFFSET(10),
    BATTERY_LOW_LEVEL(11);
    
    public static final ProtoAdapter<UserStatusProto$Type> ADAPTER = ProtoAdapter.newEnumAdapter(UserStatusProto$Type.class);
    private final int value;

    private UserStatusProto$Type(int value) {
        this.value = value;
    }

    /**
     * Any number outside 0 to 11 yields null. A new kind must be added both as a constant and as a
     * case here, with the same number, or this lookup will not find it.
     */
    public static UserStatusProto$Type fromValue(int value) {
        switch (value) {
            case 0:
                return SIGN_OUT;
            case 1:
                return PUSH_SERVICE;
            case 2:
                return GEO_SERVICES;
            case 3:
                return BACKGROUND_REFRESH;
            case 4:
                return UNINSTALL;
            case 5:
                return FACEBOOK_SESSION_TOKEN;
            case 6:
                return BATTERY_LEVEL;
            case 7:
                return VOIP_TOKEN;
            case 8:
                return LOCALE;
            case 9:
                return PREMIUM;
            case 10:
                return TIMEZONE_OFFSET;
            case 11:
                return BATTERY_LOW_LEVEL;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}

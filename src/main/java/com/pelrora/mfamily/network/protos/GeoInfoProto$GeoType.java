/*
 * Lists the four kinds of geo record together with the numbers used on the wire. ADAPTER encodes a
 * constant as its getValue() number and decodes a number through fromValue.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum GeoInfoProto$GeoType implements WireEnum {
    LOCATION(0),
    CHECKIN(1),
    FOURSQUARE(2),
    FACEBOOK(3);

    public static final ProtoAdapter<GeoInfoProto$GeoType> ADAPTER = ProtoAdapter.newEnumAdapter(GeoInfoProto$GeoType.class);

    private final int value;

    private GeoInfoProto$GeoType(int value) {
        this.value = value;
    }

    public static GeoInfoProto$GeoType fromValue(int value) {
        switch (value) {
            case 0: return LOCATION;
            case 1: return CHECKIN;
            case 2: return FOURSQUARE;
            case 3: return FACEBOOK;
            // Any other number, such as 7, gives null; the enum adapter then raises
            // EnumConstantNotFoundException, which the message decoder catches.
            default: return null;
        }
    }

    @Override
    public final int getValue() {
        return value;
    }
}

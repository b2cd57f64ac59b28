/*
 * Lists the setting names a UserSettingProto can carry, each tied to the integer that is written
 * on the wire.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserSettingProto$Name implements WireEnum {
    FACEBOOK_CHECKIN_DENY_CIRCLES(0),

    FOURSQUARE_CHECKIN_DENY_CIRCLES(1);

    public static final ProtoAdapter<UserSettingProto$Name> ADAPTER = ProtoAdapter.newEnumAdapter(UserSettingProto$Name.class);

    private final int value;

    private UserSettingProto$Name(int value) {
      this.value = value;
    }

    @Override
    public final int getValue() {
      return value;
    }

    public static UserSettingProto$Name fromValue(int value) {
      switch (value) {
        case 0: return FACEBOOK_CHECKIN_DENY_CIRCLES;
        case 1: return FOURSQUARE_CHECKIN_DENY_CIRCLES;
        // Any number other than 0 or 1 maps to null, so callers must handle an unrecognised
        // setting themselves.
        default: return null;
      }
    }
  }

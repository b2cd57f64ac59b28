/*
 * Collects a setting's name and value through chained setters and turns them into an immutable
 * UserSettingProto. The adapter's decode fills one of these builders field by field and then calls
 * build.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class UserSettingProto$Builder extends Message.Builder<UserSettingProto, UserSettingProto$Builder> {
    public UserSettingProto$Name name;

    public String value;

    public UserSettingProto$Builder() {
    }

    /**
     * Name of setting
     */
    public UserSettingProto$Builder name(UserSettingProto$Name name) {
      this.name = name;
      return this;
    }

    /**
     * Value of setting
     */
    public UserSettingProto$Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public UserSettingProto build() {
      // Both fields are required, so build throws an exception naming whichever of them is still
      // null.
      if (name == null
          || value == null) {
        throw Internal.missingRequiredFields(
            name, "name",
            value, "value");
      }
      return new UserSettingProto(name, value, super.buildUnknownFields());
    }
  }

/*
 * Gathers UserSettingProto entries into a list and builds a UserSettingsListProto from them.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class UserSettingsListProto$Builder extends Message.Builder<UserSettingsListProto, UserSettingsListProto$Builder> {
    public List<UserSettingProto> settings;

    public UserSettingsListProto$Builder() {
      // Starts with an empty mutable list, so decoding can append entries without calling settings
      // first.
      settings = Internal.newMutableList();
    }

    /**
     * User settings
     */
    public UserSettingsListProto$Builder settings(List<UserSettingProto> settings) {
      // Null elements are rejected, and the given list object is then stored as it is.
      Internal.checkElementsNotNull(settings);
      this.settings = settings;
      return this;
    }

    @Override
    public UserSettingsListProto build() {
      return new UserSettingsListProto(settings, super.buildUnknownFields());
    }
  }

/*
 * Wraps a repeated list of UserSettingProto entries, plus unknown protobuf bytes, as a message
 * whose wire form ADAPTER handles. newBuilder hands back a builder holding the same entries and
 * unknown bytes, ready for editing. equals, hashCode and toString cover the list together with
 * those bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class UserSettingsListProto extends Message<UserSettingsListProto, UserSettingsListProto$Builder> {
  public static final ProtoAdapter<UserSettingsListProto> ADAPTER = new UserSettingsListProto$ProtoAdapter_UserSettingsListProto();

  private static final long serialVersionUID = 0L;

  /**
   * User settings
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.UserSettingProto#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<UserSettingProto> settings;

  public UserSettingsListProto(List<UserSettingProto> settings) {
    // ByteString.EMPTY is passed as the unknown-field bytes, so a list built here carries no extra
    // fields.
    this(settings, ByteString.EMPTY);
  }

  public UserSettingsListProto(List<UserSettingProto> settings, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.settings = Internal.immutableCopyOf("settings", settings);
  }

  @Override
  public UserSettingsListProto$Builder newBuilder() {
    UserSettingsListProto$Builder builder = new UserSettingsListProto$Builder();
    builder.settings = Internal.copyOf("settings", settings);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserSettingsListProto)) return false;
    UserSettingsListProto o = (UserSettingsListProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(settings, o.settings);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null list contributes 1 here, whereas a null field in UserSettingProto contributes 0. An
      // empty list also contributes 1, since that is the List hash of an empty list.
      result = result * 37 + (settings != null ? settings.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (settings != null) builder.append(", settings=").append(settings);
    // With no list the result is "UserSettingsListProto{}". Otherwise the leading ", " becomes the
    // prefix, giving "UserSettingsListProto{settings=[...]}".
    return builder.replace(0, 2, "UserSettingsListProto{").append('}').toString();
  }
}

/*
 * Holds one immutable setting as a name-value pair plus any unknown protobuf bytes, with ADAPTER
 * handling its wire form. Instances come from the constructors, from a UserSettingProto$Builder or
 * from decoding, and newBuilder turns one back into an editable builder. Equality, hashing and
 * toString are built from name, value and the unknown bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

/**
 * User settings key-value
 */
public final class UserSettingProto extends Message<UserSettingProto, UserSettingProto$Builder> {
  public static final ProtoAdapter<UserSettingProto> ADAPTER = new UserSettingProto$ProtoAdapter_UserSettingProto();

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is applied by the builder, which rejects a missing name or value outright.
   */
  public static final UserSettingProto$Name DEFAULT_NAME = UserSettingProto$Name.FACEBOOK_CHECKIN_DENY_CIRCLES;

  public static final String DEFAULT_VALUE = "";

  /**
   * Name of setting
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.UserSettingProto$Name#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final UserSettingProto$Name name;

  /**
   * Value of setting
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String value;

  public UserSettingProto(UserSettingProto$Name name, String value) {
    // ByteString.EMPTY is passed as the unknown-field bytes, so a setting built here carries no extra
    // fields.
    this(name, value, ByteString.EMPTY);
  }

  public UserSettingProto(UserSettingProto$Name name, String value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.value = value;
  }

  @Override
  public UserSettingProto$Builder newBuilder() {
    UserSettingProto$Builder builder = new UserSettingProto$Builder();
    builder.name = name;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserSettingProto)) return false;
    UserSettingProto o = (UserSettingProto) other;
    // Unknown bytes are compared as well, so two settings with equal name and value but different
    // extra fields are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(name, o.name)
        && Internal.equals(value, o.value);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field. A computed hash of exactly 0 looks the
    // same as "not yet computed", so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (value != null) builder.append(", value=").append(value);
    // Each present field adds a leading ", ", and replace swaps those first two characters for the
    // class prefix. With both fields null the builder is empty, and the result is
    // "UserSettingProto{}".
    return builder.replace(0, 2, "UserSettingProto{").append('}').toString();
  }
}

/*
 * Converts UserSettingsListProto to and from protobuf bytes, writing each setting as its own tag-1
 * entry through UserSettingProto.ADAPTER. Decoding appends the tag-1 entries to the builder's list
 * in wire order, so three entries on the wire give a three-element list. Any other tag is kept as
 * an unknown field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class UserSettingsListProto$ProtoAdapter_UserSettingsListProto extends ProtoAdapter<UserSettingsListProto> {
    UserSettingsListProto$ProtoAdapter_UserSettingsListProto() {
      super(FieldEncoding.LENGTH_DELIMITED, UserSettingsListProto.class);
    }

    @Override
    public int encodedSize(UserSettingsListProto value) {
      // The repeated adapter sizes every element with its own tag and length prefix, and the kept
      // unknown bytes are added on top.
      return UserSettingProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.settings)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UserSettingsListProto value) throws IOException {
      if (value.settings != null) {
        UserSettingProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.settings);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserSettingsListProto decode(ProtoReader reader) throws IOException {
      UserSettingsListProto$Builder builder = new UserSettingsListProto$Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A setting that fails its own required-field check in build makes decoding of the whole
          // list fail.
          case 1: builder.settings.add(UserSettingProto.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public UserSettingsListProto redact(UserSettingsListProto value) {
      UserSettingsListProto$Builder builder = value.newBuilder();
      // Each element is first redacted through UserSettingProto.ADAPTER, which clears its unknown
      // fields, and then the list's own unknown fields are cleared.
      Internal.redactElements(builder.settings, UserSettingProto.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

/*
 * Converts UserSettingProto to and from protobuf bytes, with the name at tag 1 and the value at
 * tag 2. encodedSize and encode cover the same fields, then add the message's kept unknown bytes,
 * so the computed size matches what encode writes. Decoding reads into a UserSettingProto$Builder
 * and finishes with its build, which enforces both required fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserSettingProto$ProtoAdapter_UserSettingProto extends ProtoAdapter<UserSettingProto> {
    UserSettingProto$ProtoAdapter_UserSettingProto() {
      super(FieldEncoding.LENGTH_DELIMITED, UserSettingProto.class);
    }

    @Override
    public int encodedSize(UserSettingProto value) {
      return UserSettingProto$Name.ADAPTER.encodedSizeWithTag(1, value.name)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UserSettingProto value) throws IOException {
      UserSettingProto$Name.ADAPTER.encodeWithTag(writer, 1, value.name);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserSettingProto decode(ProtoReader reader) throws IOException {
      UserSettingProto$Builder builder = new UserSettingProto$Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.name(UserSettingProto$Name.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number missing from UserSettingProto$Name, say 7, is kept as an unknown
              // varint rather than dropped, but name stays null, so the final build rejects the
              // message.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Tags other than 1 and 2 are read raw by their own wire encoding and kept, so
            // re-encoding writes them back.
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
    public UserSettingProto redact(UserSettingProto value) {
      UserSettingProto$Builder builder = value.newBuilder();
      // Redaction keeps name and value and removes only the unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

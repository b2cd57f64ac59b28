/*
 * Converts BaseInviteProto to and from protobuf wire format using tags 1 to 8. encodedSize and
 * encode walk the fields in the same tag order. decode feeds tags into a BaseInviteProto$Builder
 * and finishes with its build, so a message missing a required tag fails to decode. redact copies
 * a message through newBuilder and drops its unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class BaseInviteProto$ProtoAdapter_BaseInviteProto extends ProtoAdapter<BaseInviteProto> {
  BaseInviteProto$ProtoAdapter_BaseInviteProto() {
    // LENGTH_DELIMITED is how a message of this type is framed when it appears as a field inside
    // another message.
    super(FieldEncoding.LENGTH_DELIMITED, BaseInviteProto.class);
  }

  @Override
  public final int encodedSize(BaseInviteProto value) {
    // Sums the tag-plus-value size of each field. The unknown-field bytes are added at their raw
    // size because encode writes them back unchanged.
    return ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
        + ProtoAdapter.INT64.encodedSizeWithTag(2, value.sender_id)
        + ProtoAdapter.INT64.encodedSizeWithTag(3, value.recipient_id)
        + ProtoAdapter.INT64.encodedSizeWithTag(4, value.circle_id)
        + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.is_accepted)
        + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_declined)
        + ProtoAdapter.BOOL.encodedSizeWithTag(7, value.is_canceled)
        + ProtoAdapter.INT32.encodedSizeWithTag(8, value.updating_time)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, BaseInviteProto value) throws IOException {
    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sender_id);
    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.recipient_id);
    ProtoAdapter.INT64.encodeWithTag(writer, 4, value.circle_id);
    ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_accepted);
    ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_declined);
    ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.is_canceled);
    ProtoAdapter.INT32.encodeWithTag(writer, 8, value.updating_time);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final BaseInviteProto decode(ProtoReader reader) throws IOException {
    BaseInviteProto$Builder builder = new BaseInviteProto$Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 at the end of this message's bytes. Fields may arrive in any order, and a
    // repeated tag overwrites the earlier value through its setter.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.id(ProtoAdapter.INT64.decode(reader)); break;
        case 2: builder.sender_id(ProtoAdapter.INT64.decode(reader)); break;
        case 3: builder.recipient_id(ProtoAdapter.INT64.decode(reader)); break;
        case 4: builder.circle_id(ProtoAdapter.INT64.decode(reader)); break;
        case 5: builder.is_accepted(ProtoAdapter.BOOL.decode(reader)); break;
        case 6: builder.is_declined(ProtoAdapter.BOOL.decode(reader)); break;
        case 7: builder.is_canceled(ProtoAdapter.BOOL.decode(reader)); break;
        case 8: builder.updating_time(ProtoAdapter.INT32.decode(reader)); break;
        // Tags outside 1 to 8 are read with a raw adapter for their wire encoding and stored, so
        // re-encoding the message keeps fields this code does not know.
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
  public final BaseInviteProto redact(BaseInviteProto value) {
    // None of the fields carries a redaction mark, so only the unknown fields are stripped. The
    // rebuilt message still passes build because newBuilder copies every required field.
    BaseInviteProto$Builder builder = value.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
}

/*
 * Converts InviteProto messages to and from protobuf wire bytes and strips them for redaction.
 * encodedSize and encode walk the same tags 1 to 8 in the same order, so the size reported matches
 * the bytes written. decode reads tags back into an InviteProto$Builder and relies on its build()
 * to reject input that lacks a required field. Tags it does not recognise are kept as unknown
 * fields and written back by encode after the known ones.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class InviteProto$ProtoAdapter_InviteProto extends ProtoAdapter<InviteProto> {
  InviteProto$ProtoAdapter_InviteProto() {
    // LENGTH_DELIMITED because an embedded message is written as a length-prefixed run of bytes.
    super(FieldEncoding.LENGTH_DELIMITED, InviteProto.class);
  }

  @Override
  public final int encodedSize(InviteProto value) {
    return ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
        + ProtoAdapter.INT64.encodedSizeWithTag(2, value.sender_id)
        + ProtoAdapter.INT64.encodedSizeWithTag(3, value.recipient_id)
        + CircleProto.ADAPTER.encodedSizeWithTag(4, value.circle)
        + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.is_accepted)
        + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_declined)
        + ProtoAdapter.BOOL.encodedSizeWithTag(7, value.is_canceled)
        + (value.updating_time != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.updating_time) : 0)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, InviteProto value) throws IOException {
    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sender_id);
    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.recipient_id);
    CircleProto.ADAPTER.encodeWithTag(writer, 4, value.circle);
    ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_accepted);
    ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_declined);
    ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.is_canceled);
    if (value.updating_time != null) {
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.updating_time);
    }
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final InviteProto decode(ProtoReader reader) throws IOException {
    InviteProto$Builder builder = new InviteProto$Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 once the message's bytes are used up; a tag seen twice overwrites the
    // earlier value, because each setter replaces rather than merges.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.id(ProtoAdapter.INT64.decode(reader)); break;
        case 2: builder.sender_id(ProtoAdapter.INT64.decode(reader)); break;
        case 3: builder.recipient_id(ProtoAdapter.INT64.decode(reader)); break;
        case 4: builder.circle(CircleProto.ADAPTER.decode(reader)); break;
        case 5: builder.is_accepted(ProtoAdapter.BOOL.decode(reader)); break;
        case 6: builder.is_declined(ProtoAdapter.BOOL.decode(reader)); break;
        case 7: builder.is_canceled(ProtoAdapter.BOOL.decode(reader)); break;
        case 8: builder.updating_time(ProtoAdapter.INT32.decode(reader)); break;
        default: {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    // Closes the scope opened by beginMessage with the same token before the builder is checked.
    reader.endMessage(token);
    return builder.build();
  }

  @Override
  public final InviteProto redact(InviteProto value) {
    InviteProto$Builder builder = value.newBuilder();
    // Only the nested circle is redacted; scalar fields carry over unchanged and unknown fields
    // are dropped.
    if (builder.circle != null) builder.circle = CircleProto.ADAPTER.redact(builder.circle);
    builder.clearUnknownFields();
    return builder.build();
  }
}

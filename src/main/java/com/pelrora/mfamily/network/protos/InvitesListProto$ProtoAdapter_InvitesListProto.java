/*
 * Encodes, decodes and redacts InvitesListProto, whose only declared field is the repeated tag 1
 * carrying one embedded InviteProto per element. Each element is written under its own tag 1, and
 * decode appends one invite per tag 1 it meets, keeping their order. Other tags are preserved as
 * unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class InvitesListProto$ProtoAdapter_InvitesListProto extends ProtoAdapter<InvitesListProto> {
  InvitesListProto$ProtoAdapter_InvitesListProto() {
    super(FieldEncoding.LENGTH_DELIMITED, InvitesListProto.class);
  }

  @Override
  public final int encodedSize(InvitesListProto value) {
    return InviteProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.invite)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, InvitesListProto value) throws IOException {
    if (value.invite != null) {
      InviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.invite);
    }
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final InvitesListProto decode(ProtoReader reader) throws IOException {
    InvitesListProto$Builder builder = new InvitesListProto$Builder();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        // An element that lacks a required field throws from InviteProto's builder, which aborts
        // decoding of the whole list.
        case 1: builder.invite.add(InviteProto.ADAPTER.decode(reader)); break;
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
  public final InvitesListProto redact(InvitesListProto value) {
    InvitesListProto$Builder builder = value.newBuilder();
    // Rewrites the elements of the builder's own list in place, so the message's list is left
    // untouched; unknown fields are then dropped.
    Internal.redactElements(builder.invite, InviteProto.ADAPTER);
    builder.clearUnknownFields();
    return builder.build();
  }
}

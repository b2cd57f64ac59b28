/*
 * Reads and writes CircleInvitationLinkProto in protobuf format, with app_link as string tag 1.
 * decode fills a CircleInvitationLinkProto$Builder and calls build, so input without tag 1 fails,
 * while other tags are kept as unknown fields. redact returns a copy with those unknown fields
 * removed.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class CircleInvitationLinkProto$ProtoAdapter_CircleInvitationLinkProto
    extends ProtoAdapter<CircleInvitationLinkProto> {
  CircleInvitationLinkProto$ProtoAdapter_CircleInvitationLinkProto() {
    super(FieldEncoding.LENGTH_DELIMITED, CircleInvitationLinkProto.class);
  }

  @Override
  public final int encodedSize(CircleInvitationLinkProto value) {
    // Counts the tag plus the length-prefixed UTF-8 bytes of app_link, plus the unknown-field
    // bytes that encode appends verbatim.
    return ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_link)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, CircleInvitationLinkProto value) throws IOException {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_link);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final CircleInvitationLinkProto decode(ProtoReader reader) throws IOException {
    CircleInvitationLinkProto$Builder builder = new CircleInvitationLinkProto$Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 once this message's bytes are used up. A repeated tag 1 leaves the last
    // value in the builder.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.app_link(ProtoAdapter.STRING.decode(reader)); break;
        // Any other tag is decoded according to its wire type and stored, so it survives a later
        // encode.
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
  public final CircleInvitationLinkProto redact(CircleInvitationLinkProto value) {
    CircleInvitationLinkProto$Builder builder = value.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
}

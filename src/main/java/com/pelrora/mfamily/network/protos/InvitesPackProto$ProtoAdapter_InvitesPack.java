/*
 * Converts InvitesPackProto to and from protobuf bytes by handing each part to its own message
 * adapter: tag 1 to LinkInvitesProto.ADAPTER and tag 2 to SentInvitesListProto.ADAPTER. Both parts
 * are optional, so encodedSize and encode skip whichever is null. encode writes the link part
 * before the sent part, then the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class InvitesPackProto$ProtoAdapter_InvitesPack extends ProtoAdapter<InvitesPackProto> {
  InvitesPackProto$ProtoAdapter_InvitesPack() {
    super(FieldEncoding.LENGTH_DELIMITED, InvitesPackProto.class);
  }

  @Override
  public final int encodedSize(InvitesPackProto value) {
    // Must count exactly the parts encode writes, or the length prefix of an enclosing message
    // would not match its bytes.
    return (value.link_invites != null ? LinkInvitesProto.ADAPTER.encodedSizeWithTag(1, value.link_invites) : 0)
        + (value.sent_invites != null ? SentInvitesListProto.ADAPTER.encodedSizeWithTag(2, value.sent_invites) : 0)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, InvitesPackProto value) throws IOException {
    if (value.link_invites != null) {
      LinkInvitesProto.ADAPTER.encodeWithTag(writer, 1, value.link_invites);
    }
    if (value.sent_invites != null) {
      SentInvitesListProto.ADAPTER.encodeWithTag(writer, 2, value.sent_invites);
    }
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final InvitesPackProto decode(ProtoReader reader) throws IOException {
    InvitesPackProto$Builder builder = new InvitesPackProto$Builder();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        // A second tag 1 or 2 replaces the earlier part instead of merging with it.
        case 1: builder.link_invites(LinkInvitesProto.ADAPTER.decode(reader)); break;
        case 2: builder.sent_invites(SentInvitesListProto.ADAPTER.decode(reader)); break;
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
  public final InvitesPackProto redact(InvitesPackProto value) {
    InvitesPackProto$Builder builder = value.newBuilder();
    // Each present part is redacted by its own adapter; absent parts stay null.
    if (builder.link_invites != null) builder.link_invites = LinkInvitesProto.ADAPTER.redact(builder.link_invites);
    if (builder.sent_invites != null) builder.sent_invites = SentInvitesListProto.ADAPTER.redact(builder.sent_invites);
    builder.clearUnknownFields();
    return builder.build();
  }
}

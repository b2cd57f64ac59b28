/*
 * Bundles two optional nested messages, link invites under tag 1 and sent invites under tag 2,
 * into one immutable protobuf message handled by the static ADAPTER. newBuilder copies both
 * references and the unknown fields into an InvitesPackProto$Builder so that a changed copy can be
 * built. equals and hashCode compare both parts plus the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class InvitesPackProto extends Message<InvitesPackProto, InvitesPackProto$Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<InvitesPackProto> ADAPTER = new InvitesPackProto$ProtoAdapter_InvitesPack();

  /**
   * link invites list
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.LinkInvitesList#ADAPTER"
  )
  public final LinkInvitesProto link_invites;

  @WireField(
      tag = 2,
      adapter = "GeoZilla.proto.v1.SentInvitesList#ADAPTER"
  )
  public final SentInvitesListProto sent_invites;

  /**
   * Builds a pack with no unknown fields.
   */
  public InvitesPackProto(LinkInvitesProto link_invites, SentInvitesListProto sent_invites) {
    this(link_invites, sent_invites, ByteString.EMPTY);
  }

  public InvitesPackProto(LinkInvitesProto link_invites, SentInvitesListProto sent_invites,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.link_invites = link_invites;
    this.sent_invites = sent_invites;
  }

  @Override
  public final InvitesPackProto$Builder newBuilder() {
    InvitesPackProto$Builder builder = new InvitesPackProto$Builder();
    builder.link_invites = link_invites;
    builder.sent_invites = sent_invites;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InvitesPackProto)) return false;
    InvitesPackProto o = (InvitesPackProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(link_invites, o.link_invites)
        && Internal.equals(sent_invites, o.sent_invites);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Null parts add 0; for example, a running value of 3 and a link part hashing to 4 give 3 *
      // 37 + 4 = 115, and a stored 0 marks the cache as still empty.
      result = result * 37 + (link_invites != null ? link_invites.hashCode() : 0);
      result = result * 37 + (sent_invites != null ? sent_invites.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    if (link_invites != null) builder.append(", link_invites=").append(link_invites);
    if (sent_invites != null) builder.append(", sent_invites=").append(sent_invites);
    // A pack with both parts null prints as "InvitesPack{}", since replace clamps its end to the
    // empty builder's length.
    return builder.replace(0, 2, "InvitesPack{").append('}').toString();
  }
}

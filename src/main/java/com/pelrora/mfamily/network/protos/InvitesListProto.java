/*
 * Wraps a list of InviteProto messages as one immutable protobuf message, encoded and decoded by
 * its ADAPTER. The constructor keeps an immutable copy of the list, while newBuilder hands out a
 * mutable copy, so a builder can add to or redact its list without touching the message.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class InvitesListProto extends Message<InvitesListProto, InvitesListProto$Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<InvitesListProto> ADAPTER = new InvitesListProto$ProtoAdapter_InvitesListProto();

  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.InviteProto#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<InviteProto> invite;

  public InvitesListProto(List<InviteProto> invite) {
    this(invite, ByteString.EMPTY);
  }

  public InvitesListProto(List<InviteProto> invite, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.invite = Internal.immutableCopyOf("invite", invite);
  }

  @Override
  public final InvitesListProto$Builder newBuilder() {
    InvitesListProto$Builder builder = new InvitesListProto$Builder();
    // Redaction edits this list in place, which is why the builder gets a copy rather than the
    // message's own list.
    builder.invite = Internal.copyOf("invite", invite);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InvitesListProto)) return false;
    InvitesListProto o = (InvitesListProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(invite, o.invite);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null list counts as 1 here, not 0; an empty list hashes through List.hashCode, which is
      // also 1.
      result = result * 37 + (invite != null ? invite.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    if (invite != null) builder.append(", invite=").append(invite);
    // Replacing the first two characters drops the leading ", " of the invite part.
    return builder.replace(0, 2, "InvitesListProto{").append('}').toString();
  }
}

/*
 * Wraps a list of LinkInviteProto messages as one protobuf message under repeated tag 1, with
 * unrecognized fields kept as raw bytes. Builder gathers elements in a mutable list, and the
 * constructor stores an immutable copy of it. The nested adapter encodes each element through
 * LinkInviteProto.ADAPTER and decodes by appending one element per tag-1 record. Redaction applies
 * LinkInviteProto's redaction to each element and drops unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

public final class LinkInvitesProto extends Message<LinkInvitesProto, LinkInvitesProto.Builder> {
  public static final ProtoAdapter<LinkInvitesProto> ADAPTER = new ProtoAdapter_LinkInvites();

  private static final long serialVersionUID = 0L;

  /**
   * Each element is written as its own length-delimited tag-1 record, and list order is kept on
   * both encode and decode.
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.LinkInviteProto#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<LinkInviteProto> link_invites;

  public LinkInvitesProto(List<LinkInviteProto> link_invites) {
    this(link_invites, ByteString.EMPTY);
  }

  public LinkInvitesProto(List<LinkInviteProto> link_invites, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stores an immutable copy, so later changes to the caller's list do not reach the message.
    this.link_invites = Internal.immutableCopyOf("link_invites", link_invites);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder receives its own mutable copy, so adding or removing elements there leaves this
    // message's list untouched.
    builder.link_invites = Internal.copyOf("link_invites", link_invites);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkInvitesProto)) return false;
    LinkInvitesProto o = (LinkInvitesProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(link_invites, o.link_invites);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (link_invites != null ? link_invites.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (link_invites != null) builder.append(", link_invites=").append(link_invites);
    return builder.replace(0, 2, "LinkInvitesProto{").append('}').toString();
  }

  static final class ProtoAdapter_LinkInvites extends ProtoAdapter<LinkInvitesProto> {
    ProtoAdapter_LinkInvites() {
      super(FieldEncoding.LENGTH_DELIMITED, LinkInvitesProto.class);
    }

    @Override
    public int encodedSize(LinkInvitesProto value) {
      return LinkInviteProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.link_invites)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LinkInvitesProto value) throws IOException {
      if (value.link_invites != null) {
        LinkInviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.link_invites);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LinkInvitesProto decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Appends straight to the builder's list, which the Builder constructor creates as a
          // mutable list. Three tag-1 records therefore yield three elements in input order. Each
          // element is built by LinkInviteProto's decoder, so one invite missing a required id
          // makes the whole decode fail.
          case 1: builder.link_invites.add(LinkInviteProto.ADAPTER.decode(reader)); break;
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
    public LinkInvitesProto redact(LinkInvitesProto value) {
      Builder builder = value.newBuilder();
      // Replaces every element with its redacted form; this edits the builder's list, which
      // newBuilder made as a separate copy.
      Internal.redactElements(builder.link_invites, LinkInviteProto.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<LinkInvitesProto, Builder> {
    public List<LinkInviteProto> link_invites;

    public Builder() {
      // Starts with an empty mutable list, which the adapter's decode appends to directly.
      link_invites = Internal.newMutableList();
    }

    public Builder link_invites(List<LinkInviteProto> link_invites) {
      // The caller's list is stored as given, without a copy, after rejecting null elements;
      // build() then makes the immutable copy.
      Internal.checkElementsNotNull(link_invites);
      this.link_invites = link_invites;
      return this;
    }

    @Override
    public LinkInvitesProto build() {
      return new LinkInvitesProto(link_invites, buildUnknownFields());
    }
  }
}

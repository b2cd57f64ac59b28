/*
 * Carries a list of NewInviteProto invites as an immutable protobuf message with one repeated
 * field under tag 1. The constructor freezes the list, and newBuilder hands back a mutable copy
 * for edits. The nested adapter encodes each invite followed by any unknown-field bytes. It
 * decodes by appending invites to a fresh Builder, so unknown tags survive a decode and re-encode.
 * Redaction clears them and redacts each invite.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class SentInvitesListProto extends Message<SentInvitesListProto, SentInvitesListProto.Builder> {
  /**
   * Shared codec handed to the superclass by both constructors.
   */
  public static final ProtoAdapter<SentInvitesListProto> ADAPTER = new ProtoAdapter_SentInvitesListProto();

  private static final long serialVersionUID = 0L;

  /**
   * Repeated under tag 1: one length-delimited entry per invite, decoded back in the same order.
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.NewInviteProto#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<NewInviteProto> invites;

  public SentInvitesListProto(List<NewInviteProto> invites) {
    this(invites, ByteString.EMPTY);
  }

  public SentInvitesListProto(List<NewInviteProto> invites, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Keeps an immutable copy, so the caller's list can change afterwards without affecting this
    // message.
    this.invites = Internal.immutableCopyOf("invites", invites);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a separate mutable copy, so adding or redacting invites through it never
    // alters this message.
    builder.invites = Internal.copyOf("invites", invites);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SentInvitesListProto)) return false;
    SentInvitesListProto o = (SentInvitesListProto) other;
    // Unknown-field bytes take part in equality, so two lists of equal invites differ if only one
    // was decoded with extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(invites, o.invites);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // The hash is computed once and cached in the inherited hashCode field; a computed value of
      // 0 just means recomputation on each call.
      result = result * 37 + (invites != null ? invites.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (invites != null) builder.append(", invites=").append(invites);
    // ", invites=[x]" becomes "SentInvitesListProto{invites=[x]}" once the first two characters
    // are replaced.
    return builder.replace(0, 2, "SentInvitesListProto{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SentInvitesListProto, Builder> {
    public List<NewInviteProto> invites;

    public Builder() {
      invites = Internal.newMutableList();
    }

    /**
     * Sets the underlying {@link java.util.List} for field {@link #invites}.
     * The input must not be null.
     */
    public Builder invites(List<NewInviteProto> invites) {
      // Checks the list and its elements for null, then keeps the caller's list itself; build
      // copies it.
      Internal.checkElementsNotNull(invites);
      this.invites = invites;
      return this;
    }

    @Override
    public SentInvitesListProto build() {
      return new SentInvitesListProto(invites, buildUnknownFields());
    }
  }

  static final class ProtoAdapter_SentInvitesListProto extends ProtoAdapter<SentInvitesListProto> {
    ProtoAdapter_SentInvitesListProto() {
      super(FieldEncoding.LENGTH_DELIMITED, SentInvitesListProto.class);
    }

    @Override
    public int encodedSize(SentInvitesListProto value) {
      // Must equal what encode writes: each invite with tag and length prefix, plus the raw
      // unknown-field bytes.
      return NewInviteProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.invites)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SentInvitesListProto value) throws IOException {
      if (value.invites != null) {
        NewInviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.invites);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SentInvitesListProto decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message's bytes; the loop ends when nextTag
      // reports -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 entry decodes one invite and appends it, so an empty message yields an
          // empty list.
          case 1: builder.invites.add(NewInviteProto.ADAPTER.decode(reader)); break;
          default: {
            // Other tags are read raw by wire type and kept, so re-encoding writes them back.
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
    public SentInvitesListProto redact(SentInvitesListProto value) {
      Builder builder = value.newBuilder();
      // Redacts each invite with its own adapter before unknown fields are cleared.
      Internal.redactElements(builder.invites, NewInviteProto.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

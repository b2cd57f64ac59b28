/*
 * Holds one link invite as an immutable protobuf message built on the Wire library: four required
 * 64-bit ids and five optional strings, plus any unrecognized fields kept as raw bytes. Values are
 * gathered in Builder, whose build() rejects a missing required id. The nested adapter turns
 * messages to and from the wire format, reading tags into a Builder and writing fields in tag
 * order 1 to 9. Equality and the cached hash both cover the unknown-field bytes, so two invites
 * that differ only in unrecognized fields are not equal.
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

public final class LinkInviteProto extends Message<LinkInviteProto, LinkInviteProto.Builder> {
  /**
   * Single shared adapter, handed to the superclass by every constructor call and used by
   * LinkInvitesProto to encode and decode its nested elements.
   */
  public static final ProtoAdapter<LinkInviteProto> ADAPTER = new ProtoAdapter_LinkInvite();

  private static final long serialVersionUID = 0L;

  /**
   * The adapter and Builder below never read these DEFAULT_ values, so a decoded message with no
   * tag 5 keeps email as null rather than the default.
   */
  public static final Long DEFAULT_ID = 0L;

  public static final Long DEFAULT_SENDER_ID = 0L;

  public static final Long DEFAULT_RECIPIENT_ID = 0L;

  public static final Long DEFAULT_CIRCLE_ID = 0L;

  public static final String DEFAULT_EMAIL = "";

  public static final String DEFAULT_PHONE = "";

  public static final String DEFAULT_LINK = "";

  public static final String DEFAULT_CONTACT_NAME = "";

  public static final String DEFAULT_CONTACT_IMG_URL = "";

  /**
   * Tags 1 to 4 are REQUIRED: Builder.build() throws if any of them is null, and the adapter
   * writes them without the null checks it uses for tags 5 to 9.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long sender_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long recipient_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long circle_id;

  /**
   * Optional string fields stay null when absent, and encode skips a null field entirely rather
   * than writing an empty value.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 5
  )
  public final String email;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
  )
  public final String phone;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 7
  )
  public final String link;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 8
  )
  public final String contact_name;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 9
  )
  public final String contact_img_url;

  public LinkInviteProto(Long id, Long sender_id, Long recipient_id, Long circle_id, String email, String phone, String link, String contact_name, String contact_img_url) {
    // ByteString.EMPTY is passed as the unknown-fields value. It stands for "no unknown fields" when a message
    // is built directly.
    this(id, sender_id, recipient_id, circle_id, email, phone, link, contact_name, contact_img_url, ByteString.EMPTY);
  }

  /**
   * Unlike Builder.build(), this constructor does not check the required ids, so a message made
   * here directly can hold null in any field.
   */
  public LinkInviteProto(Long id, Long sender_id, Long recipient_id, Long circle_id, String email, String phone, String link, String contact_name, String contact_img_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.sender_id = sender_id;
    this.recipient_id = recipient_id;
    this.circle_id = circle_id;
    this.email = email;
    this.phone = phone;
    this.link = link;
    this.contact_name = contact_name;
    this.contact_img_url = contact_img_url;
  }

  /**
   * Copies every field and the unknown fields into a fresh Builder, so build() on an unchanged
   * builder gives a message equal to this one, and later builder edits leave this immutable
   * message untouched.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.sender_id = sender_id;
    builder.recipient_id = recipient_id;
    builder.circle_id = circle_id;
    builder.email = email;
    builder.phone = phone;
    builder.link = link;
    builder.contact_name = contact_name;
    builder.contact_img_url = contact_img_url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkInviteProto)) return false;
    LinkInviteProto o = (LinkInviteProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(sender_id, o.sender_id)
        && Internal.equals(recipient_id, o.recipient_id)
        && Internal.equals(circle_id, o.circle_id)
        && Internal.equals(email, o.email)
        && Internal.equals(phone, o.phone)
        && Internal.equals(link, o.link)
        && Internal.equals(contact_name, o.contact_name)
        && Internal.equals(contact_img_url, o.contact_img_url);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field where 0 means not yet computed. Each step is result * 37 plus the
    // field's hash, with null counting as 0. For unknown-field hash u and id = 7, the id step
    // gives u * 37 + 7. A total that happens to be exactly 0 is simply recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (sender_id != null ? sender_id.hashCode() : 0);
      result = result * 37 + (recipient_id != null ? recipient_id.hashCode() : 0);
      result = result * 37 + (circle_id != null ? circle_id.hashCode() : 0);
      result = result * 37 + (email != null ? email.hashCode() : 0);
      result = result * 37 + (phone != null ? phone.hashCode() : 0);
      result = result * 37 + (link != null ? link.hashCode() : 0);
      result = result * 37 + (contact_name != null ? contact_name.hashCode() : 0);
      result = result * 37 + (contact_img_url != null ? contact_img_url.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", ", and the first two characters are then
    // replaced by the class prefix. For example, only id = 7 set gives ", id=7", which becomes
    // "LinkInviteProto{id=7}".
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (sender_id != null) builder.append(", sender_id=").append(sender_id);
    if (recipient_id != null) builder.append(", recipient_id=").append(recipient_id);
    if (circle_id != null) builder.append(", circle_id=").append(circle_id);
    if (email != null) builder.append(", email=").append(email);
    if (phone != null) builder.append(", phone=").append(phone);
    if (link != null) builder.append(", link=").append(link);
    if (contact_name != null) builder.append(", contact_name=").append(contact_name);
    if (contact_img_url != null) builder.append(", contact_img_url=").append(contact_img_url);
    return builder.replace(0, 2, "LinkInviteProto{").append('}').toString();
  }

  /**
   * A nested message is carried as a length-prefixed byte run, hence LENGTH_DELIMITED.
   */
  static final class ProtoAdapter_LinkInvite extends ProtoAdapter<LinkInviteProto> {
    ProtoAdapter_LinkInvite() {
      super(FieldEncoding.LENGTH_DELIMITED, LinkInviteProto.class);
    }

    @Override
    public int encodedSize(LinkInviteProto value) {
      // The size must match, byte for byte, what encode writes, because an enclosing message uses
      // it as the length prefix. The unknown-field bytes are added by their raw size because
      // encode copies them verbatim.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.sender_id)
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.recipient_id)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.circle_id)
          + (value.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.email) : 0)
          + (value.phone != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.phone) : 0)
          + (value.link != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.link) : 0)
          + (value.contact_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.contact_name) : 0)
          + (value.contact_img_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.contact_img_url) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LinkInviteProto value) throws IOException {
      // Fields are written in ascending tag order, with the preserved unknown-field bytes appended
      // after all known fields.
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sender_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.recipient_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.circle_id);
      if (value.email != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.email);
      }
      if (value.phone != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.phone);
      }
      if (value.link != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.link);
      }
      if (value.contact_name != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.contact_name);
      }
      if (value.contact_img_url != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.contact_img_url);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LinkInviteProto decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage at the end. nextTag returns -1 at
      // the end of this message's own bytes, which keeps a nested invite from reading into its
      // parent.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice in the input, the setter overwrites the earlier value, so the
          // last occurrence wins.
          case 1: builder.id(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.sender_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.recipient_id(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.circle_id(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.email(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.phone(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.link(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.contact_name(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.contact_img_url(ProtoAdapter.STRING.decode(reader)); break;
          // An unrecognized tag is decoded raw using its wire encoding and stored on the builder,
          // so re-encoding the message writes it back out.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws when the input lacked any of tags 1 to 4, so decoding fails instead of
      // returning a partial invite.
      return builder.build();
    }

    @Override
    public LinkInviteProto redact(LinkInviteProto value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message, with public fields and chaining setters; it is filled
   * either by application code or by the adapter's decode.
   */
  public static final class Builder extends Message.Builder<LinkInviteProto, Builder> {
    public Long id;

    public Long sender_id;

    public Long recipient_id;

    public Long circle_id;

    public String email;

    public String phone;

    public String link;

    public String contact_name;

    public String contact_img_url;

    public Builder() {
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    public Builder sender_id(Long sender_id) {
      this.sender_id = sender_id;
      return this;
    }

    public Builder recipient_id(Long recipient_id) {
      this.recipient_id = recipient_id;
      return this;
    }

    public Builder circle_id(Long circle_id) {
      this.circle_id = circle_id;
      return this;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    public Builder phone(String phone) {
      this.phone = phone;
      return this;
    }

    public Builder link(String link) {
      this.link = link;
      return this;
    }

    public Builder contact_name(String contact_name) {
      this.contact_name = contact_name;
      return this;
    }

    public Builder contact_img_url(String contact_img_url) {
      this.contact_img_url = contact_img_url;
      return this;
    }

    @Override
    public LinkInviteProto build() {
      // All four required ids are checked together, and the thrown exception names each missing
      // one. For example, a builder lacking only sender_id reports sender_id.
      if (id == null
          || sender_id == null
          || recipient_id == null
          || circle_id == null) {
        throw Internal.missingRequiredFields(id, "id",
            sender_id, "sender_id",
            recipient_id, "recipient_id",
            circle_id, "circle_id");
      }
      return new LinkInviteProto(id, sender_id, recipient_id, circle_id, email, phone, link, contact_name, contact_img_url, buildUnknownFields());
    }
  }
}

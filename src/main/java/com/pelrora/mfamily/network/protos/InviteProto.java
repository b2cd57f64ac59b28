/*
 * Holds one invite as an immutable protobuf message: three Long ids, a nested CircleProto, three
 * Boolean flags and an optional Integer update time. The static ADAPTER does all wire encoding and
 * decoding, and newBuilder copies the fields into an InviteProto$Builder, whose build() closes the
 * round trip. Required fields are enforced by that builder, not by the constructors here, which
 * store whatever they are given. equals and hashCode compare the unknown fields as well as the
 * eight declared ones.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class InviteProto extends Message<InviteProto, InviteProto$Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * One shared adapter, passed to every instance through the superclass constructor and also used
   * by the invites-list adapter for each element.
   */
  public static final ProtoAdapter<InviteProto> ADAPTER = new InviteProto$ProtoAdapter_InviteProto();

  public static final Long DEFAULT_ID = 0L;

  public static final Long DEFAULT_SENDER_ID = 0L;

  public static final Long DEFAULT_RECIPIENT_ID = 0L;

  public static final Boolean DEFAULT_IS_ACCEPTED = false;

  public static final Boolean DEFAULT_IS_DECLINED = false;

  public static final Boolean DEFAULT_IS_CANCELED = false;

  public static final Integer DEFAULT_UPDATING_TIME = 0;

  /**
   * The tag numbers here must match the numbers the adapter hard-codes; changing one side alone
   * would misread previously encoded bytes.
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
      adapter = "GeoZilla.proto.v1.CircleProto#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final CircleProto circle;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean is_accepted;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean is_declined;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean is_canceled;

  /**
   * The only field without a REQUIRED label, so build() lets it be null and the adapter omits it
   * when null.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer updating_time;

  public InviteProto(Long id, Long sender_id, Long recipient_id, CircleProto circle,
      Boolean is_accepted, Boolean is_declined, Boolean is_canceled, Integer updating_time) {
    // ByteString.EMPTY means the message carries no unknown fields.
    this(id, sender_id, recipient_id, circle, is_accepted, is_declined, is_canceled, updating_time, ByteString.EMPTY);
  }

  public InviteProto(Long id, Long sender_id, Long recipient_id, CircleProto circle,
      Boolean is_accepted, Boolean is_declined, Boolean is_canceled, Integer updating_time,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.sender_id = sender_id;
    this.recipient_id = recipient_id;
    this.circle = circle;
    this.is_accepted = is_accepted;
    this.is_declined = is_declined;
    this.is_canceled = is_canceled;
    this.updating_time = updating_time;
  }

  /**
   * Copies every field and the unknown fields, so build() on an unchanged builder yields a message
   * equal to this one; the nested circle is shared by reference.
   */
  @Override
  public final InviteProto$Builder newBuilder() {
    InviteProto$Builder builder = new InviteProto$Builder();
    builder.id = id;
    builder.sender_id = sender_id;
    builder.recipient_id = recipient_id;
    builder.circle = circle;
    builder.is_accepted = is_accepted;
    builder.is_declined = is_declined;
    builder.is_canceled = is_canceled;
    builder.updating_time = updating_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InviteProto)) return false;
    InviteProto o = (InviteProto) other;
    // Unknown fields take part, so two messages with identical declared fields but different extra
    // tags from the wire are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(sender_id, o.sender_id)
        && Internal.equals(recipient_id, o.recipient_id)
        && Internal.equals(circle, o.circle)
        && Internal.equals(is_accepted, o.is_accepted)
        && Internal.equals(is_declined, o.is_declined)
        && Internal.equals(is_canceled, o.is_canceled)
        && Internal.equals(updating_time, o.updating_time);
  }

  @Override
  public final int hashCode() {
    // hashCode is a cached field inherited from Message, with 0 meaning not yet computed, so a
    // message whose hash really is 0 recomputes it on every call. Each step multiplies by 37 and
    // adds the next field's hash, null counting as 0: a running value of 2 followed by id 5L gives
    // 2 * 37 + 5 = 79.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (sender_id != null ? sender_id.hashCode() : 0);
      result = result * 37 + (recipient_id != null ? recipient_id.hashCode() : 0);
      result = result * 37 + (circle != null ? circle.hashCode() : 0);
      result = result * 37 + (is_accepted != null ? is_accepted.hashCode() : 0);
      result = result * 37 + (is_declined != null ? is_declined.hashCode() : 0);
      result = result * 37 + (is_canceled != null ? is_canceled.hashCode() : 0);
      result = result * 37 + (updating_time != null ? updating_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (sender_id != null) builder.append(", sender_id=").append(sender_id);
    if (recipient_id != null) builder.append(", recipient_id=").append(recipient_id);
    if (circle != null) builder.append(", circle=").append(circle);
    if (is_accepted != null) builder.append(", is_accepted=").append(is_accepted);
    if (is_declined != null) builder.append(", is_declined=").append(is_declined);
    if (is_canceled != null) builder.append(", is_canceled=").append(is_canceled);
    if (updating_time != null) builder.append(", updating_time=").append(updating_time);
    // Every part starts with ", ", so replacing the first two characters drops the leading
    // separator: id 5 and sender_id 7 give "InviteProto{id=5, sender_id=7}", and with all fields
    // null the empty builder becomes "InviteProto{}".
    return builder.replace(0, 2, "InviteProto{").append('}').toString();
  }
}

/*
 * Collects the fields of one invite message in public fields, each set through a chained setter
 * that returns the same builder, and turns them into an immutable InviteProto in build(). The
 * decoding adapter fills one of these tag by tag, and InviteProto.newBuilder pre-fills one from an
 * existing message so it can be changed or redacted. build() refuses to produce a message while
 * any of the seven required fields is still null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class InviteProto$Builder extends Message.Builder<InviteProto, InviteProto$Builder> {
  public Long id;

  public Long sender_id;

  public Long recipient_id;

  public CircleProto circle;

  public Boolean is_accepted;

  public Boolean is_declined;

  public Boolean is_canceled;

  /**
   * Optional: the only field build() accepts as null.
   */
  public Integer updating_time;

  public InviteProto$Builder() {
  }

  public final InviteProto$Builder id(Long id) {
    this.id = id;
    return this;
  }

  public final InviteProto$Builder sender_id(Long sender_id) {
    this.sender_id = sender_id;
    return this;
  }

  public final InviteProto$Builder recipient_id(Long recipient_id) {
    this.recipient_id = recipient_id;
    return this;
  }

  public final InviteProto$Builder circle(CircleProto circle) {
    this.circle = circle;
    return this;
  }

  public final InviteProto$Builder is_accepted(Boolean is_accepted) {
    this.is_accepted = is_accepted;
    return this;
  }

  public final InviteProto$Builder is_declined(Boolean is_declined) {
    this.is_declined = is_declined;
    return this;
  }

  public final InviteProto$Builder is_canceled(Boolean is_canceled) {
    this.is_canceled = is_canceled;
    return this;
  }

  public final InviteProto$Builder updating_time(Integer updating_time) {
    this.updating_time = updating_time;
    return this;
  }

  @Override
  public final InviteProto build() {
    // The check runs at build time rather than in the setters, so fields can be set in any order,
    // as a decoder meeting tags in stream order needs.
    if (id == null
        || sender_id == null
        || recipient_id == null
        || circle == null
        || is_accepted == null
        || is_declined == null
        || is_canceled == null) {
      // Values and names go in pairs so the thrown error can report which required names are still
      // null.
      throw Internal.missingRequiredFields(id, "id",
          sender_id, "sender_id",
          recipient_id, "recipient_id",
          circle, "circle",
          is_accepted, "is_accepted",
          is_declined, "is_declined",
          is_canceled, "is_canceled");
    }
    return new InviteProto(id, sender_id, recipient_id, circle, is_accepted, is_declined, is_canceled, updating_time, super.buildUnknownFields());
  }
}

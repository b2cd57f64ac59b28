/*
 * Collects the eight fields of a BaseInviteProto through chained setters and turns them into an
 * immutable message in build. The adapter's decode and BaseInviteProto.newBuilder both fill this
 * builder before build is called. Every field is required, so build refuses to produce a message
 * while any field is still null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class BaseInviteProto$Builder extends Message.Builder<BaseInviteProto, BaseInviteProto$Builder> {
  public Long circle_id;

  public Boolean is_accepted;

  public Boolean is_canceled;

  public Boolean is_declined;

  public Long id;

  public Long recipient_id;

  public Long sender_id;

  public Integer updating_time;

  public BaseInviteProto$Builder() {
  }

  public final BaseInviteProto$Builder circle_id(Long circle_id) {
    this.circle_id = circle_id;
    return this;
  }

  public final BaseInviteProto$Builder is_accepted(Boolean is_accepted) {
    this.is_accepted = is_accepted;
    return this;
  }

  public final BaseInviteProto$Builder is_canceled(Boolean is_canceled) {
    this.is_canceled = is_canceled;
    return this;
  }

  public final BaseInviteProto$Builder is_declined(Boolean is_declined) {
    this.is_declined = is_declined;
    return this;
  }

  public final BaseInviteProto$Builder id(Long id) {
    this.id = id;
    return this;
  }

  public final BaseInviteProto$Builder recipient_id(Long recipient_id) {
    this.recipient_id = recipient_id;
    return this;
  }

  public final BaseInviteProto$Builder sender_id(Long sender_id) {
    this.sender_id = sender_id;
    return this;
  }

  public final BaseInviteProto$Builder updating_time(Integer updating_time) {
    this.updating_time = updating_time;
    return this;
  }

  @Override
  public final BaseInviteProto build() {
    // All eight fields must be set, even to false or zero. A null here means the field was never
    // assigned or never arrived on the wire, so decoding input that lacks any of tags 1 to 8 fails
    // at this point.
    if (id == null
        || sender_id == null
        || recipient_id == null
        || circle_id == null
        || is_accepted == null
        || is_declined == null
        || is_canceled == null
        || updating_time == null) {
      // The helper returns an exception whose message names each field that is null among these
      // value and name pairs, and it is thrown here.
      throw Internal.missingRequiredFields(id, "id",
          sender_id, "sender_id",
          recipient_id, "recipient_id",
          circle_id, "circle_id",
          is_accepted, "is_accepted",
          is_declined, "is_declined",
          is_canceled, "is_canceled",
          updating_time, "updating_time");
    }
    // The constructor argument order is id, sender, recipient, circle, accepted, declined,
    // canceled, time, which differs from the field order above. buildUnknownFields carries along
    // tags the decoder did not recognise.
    return new BaseInviteProto(id,
        sender_id,
        recipient_id,
        circle_id,
        is_accepted,
        is_declined,
        is_canceled,
        updating_time,
        buildUnknownFields());
  }
}

/*
 * Immutable protobuf message of ten numeric fields, nine marked required and one optional, plus
 * any unknown-field bytes carried over from decoding. ADAPTER serializes it, and newBuilder hands
 * it back to a builder for changes. The public constructors store their arguments without checks;
 * the required-field check lives only in the builder's build(), which decode also goes through.
 * equals and hashCode include the unknown bytes, hashCode caches its result, and toString lists
 * only the fields that are non-null.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class NewDataExistRequest extends Message<NewDataExistRequest, NewDataExistRequest$Builder> {
  /**
   * Every constructor passes ADAPTER to the superclass, so serializing any instance goes through
   * the adapter class.
   */
  public static final ProtoAdapter<NewDataExistRequest> ADAPTER = new NewDataExistRequest$ProtoAdapter_NewDataExistRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Every default is zero, but none is applied by the constructors or the builder: an unset field
   * stays null in both.
   */
  public static final Integer DEFAULT_LAST_INVITATION_TIMESTAMP = 0;

  public static final Long DEFAULT_LAST_INVITE_ID = 0L;

  public static final Long DEFAULT_LAST_MY_AREA_ID = 0L;

  public static final Integer DEFAULT_LAST_AREA_ON_ME_TIMESTAMP = 0;

  public static final Integer DEFAULT_LAST_ALERT_TIMESTAMP = 0;

  public static final Integer DEFAULT_LAST_CHECKIN_TIMESTAMP = 0;

  public static final Integer DEFAULT_LAST_MY_CIRCLE_TRANSITION_TIMESTAMP = 0;

  public static final Integer DEFAULT_LAST_CIRCLE_TRANSITION_TIMESTAMP = 0;

  public static final Integer DEFAULT_LAST_TODO_TASK_TIMESTAMP = 0;

  public static final Long DEFAULT_LAST_FRIENDS_TIMESTAMP = 0L;

  /**
   * Tags and adapters here must agree with the adapter class: tag 1 is written as INT32, and the
   * REQUIRED labels match the nine fields that build() checks.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  public final Integer last_invitation_timestamp;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED,
      tag = 2
  )
  public final Long last_invite_id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED,
      tag = 3
  )
  public final Long last_my_area_id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 4
  )
  public final Integer last_area_on_me_timestamp;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 5
  )
  public final Integer last_alert_timestamp;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 6
  )
  public final Integer last_checkin_timestamp;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 7
  )
  public final Integer last_my_circle_transition_timestamp;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      tag = 8
  )
  public final Integer last_circle_transition_timestamp;

  /**
   * The only field without the REQUIRED label. This matches build(), which lets it be null, and
   * the adapter, which sizes and writes tag 9 only when it is set.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 9
  )
  public final Integer last_todo_task_timestamp;

  /**
   * Unlike the other timestamp fields, which are INT32 Integers, this one is an INT64 Long like
   * the two id fields.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED,
      tag = 10
  )
  public final Long last_friends_timestamp;

  public NewDataExistRequest(Integer last_invitation_timestamp, Long last_invite_id,
      Long last_my_area_id, Integer last_area_on_me_timestamp, Integer last_alert_timestamp,
      Integer last_checkin_timestamp, Integer last_my_circle_transition_timestamp,
      Integer last_circle_transition_timestamp, Integer last_todo_task_timestamp,
      Long last_friends_timestamp) {
    // Passes ByteString.EMPTY as the unknown-field bytes, so a message made this way has no carried-over
    // unknown fields.
    this(last_invitation_timestamp, last_invite_id, last_my_area_id, last_area_on_me_timestamp, last_alert_timestamp, last_checkin_timestamp, last_my_circle_transition_timestamp, last_circle_transition_timestamp, last_todo_task_timestamp, last_friends_timestamp, ByteString.EMPTY);
  }

  /**
   * Stores each argument without validation, so required fields are known to be non-null only for
   * messages made through the builder's build().
   */
  public NewDataExistRequest(Integer last_invitation_timestamp, Long last_invite_id,
      Long last_my_area_id, Integer last_area_on_me_timestamp, Integer last_alert_timestamp,
      Integer last_checkin_timestamp, Integer last_my_circle_transition_timestamp,
      Integer last_circle_transition_timestamp, Integer last_todo_task_timestamp,
      Long last_friends_timestamp, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown-field bytes, which unknownFields() later
    // returns to newBuilder, equals, hashCode and encode.
    super(ADAPTER, unknownFields);
    this.last_invitation_timestamp = last_invitation_timestamp;
    this.last_invite_id = last_invite_id;
    this.last_my_area_id = last_my_area_id;
    this.last_area_on_me_timestamp = last_area_on_me_timestamp;
    this.last_alert_timestamp = last_alert_timestamp;
    this.last_checkin_timestamp = last_checkin_timestamp;
    this.last_my_circle_transition_timestamp = last_my_circle_transition_timestamp;
    this.last_circle_transition_timestamp = last_circle_transition_timestamp;
    this.last_todo_task_timestamp = last_todo_task_timestamp;
    this.last_friends_timestamp = last_friends_timestamp;
  }

  @Override
  public final NewDataExistRequest$Builder newBuilder() {
    // Copies every field and the unknown fields, so build() on the untouched builder gives a
    // message equal to this one; redact relies on this before clearing the unknown fields.
    NewDataExistRequest$Builder builder = new NewDataExistRequest$Builder();
    builder.last_invitation_timestamp = last_invitation_timestamp;
    builder.last_invite_id = last_invite_id;
    builder.last_my_area_id = last_my_area_id;
    builder.last_area_on_me_timestamp = last_area_on_me_timestamp;
    builder.last_alert_timestamp = last_alert_timestamp;
    builder.last_checkin_timestamp = last_checkin_timestamp;
    builder.last_my_circle_transition_timestamp = last_my_circle_transition_timestamp;
    builder.last_circle_transition_timestamp = last_circle_transition_timestamp;
    builder.last_todo_task_timestamp = last_todo_task_timestamp;
    builder.last_friends_timestamp = last_friends_timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NewDataExistRequest)) return false;
    NewDataExistRequest o = (NewDataExistRequest) other;
    // Unknown fields are compared first and take part in equality, so two messages with identical
    // known fields but different unknown bytes are not equal; each field comparison treats two
    // nulls as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(last_invitation_timestamp, o.last_invitation_timestamp)
        && Internal.equals(last_invite_id, o.last_invite_id)
        && Internal.equals(last_my_area_id, o.last_my_area_id)
        && Internal.equals(last_area_on_me_timestamp, o.last_area_on_me_timestamp)
        && Internal.equals(last_alert_timestamp, o.last_alert_timestamp)
        && Internal.equals(last_checkin_timestamp, o.last_checkin_timestamp)
        && Internal.equals(last_my_circle_transition_timestamp, o.last_my_circle_transition_timestamp)
        && Internal.equals(last_circle_transition_timestamp, o.last_circle_transition_timestamp)
        && Internal.equals(last_todo_task_timestamp, o.last_todo_task_timestamp)
        && Internal.equals(last_friends_timestamp, o.last_friends_timestamp);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field from the superclass, where 0 means not yet computed; a message
    // whose hash really comes out as 0 recomputes it on each call and gets the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, or 0 for null, so an earlier
      // field's hash is scaled by 37 once per later field; a last_friends_timestamp of 7L adds 7
      // directly at the end.
      result = result * 37 + (last_invitation_timestamp != null ? last_invitation_timestamp.hashCode() : 0);
      result = result * 37 + (last_invite_id != null ? last_invite_id.hashCode() : 0);
      result = result * 37 + (last_my_area_id != null ? last_my_area_id.hashCode() : 0);
      result = result * 37 + (last_area_on_me_timestamp != null ? last_area_on_me_timestamp.hashCode() : 0);
      result = result * 37 + (last_alert_timestamp != null ? last_alert_timestamp.hashCode() : 0);
      result = result * 37 + (last_checkin_timestamp != null ? last_checkin_timestamp.hashCode() : 0);
      result = result * 37 + (last_my_circle_transition_timestamp != null ? last_my_circle_transition_timestamp.hashCode() : 0);
      result = result * 37 + (last_circle_transition_timestamp != null ? last_circle_transition_timestamp.hashCode() : 0);
      result = result * 37 + (last_todo_task_timestamp != null ? last_todo_task_timestamp.hashCode() : 0);
      result = result * 37 + (last_friends_timestamp != null ? last_friends_timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each non-null field is appended with a leading ", ", and null fields are left out entirely.
    if (last_invitation_timestamp != null) builder.append(", last_invitation_timestamp=").append(last_invitation_timestamp);
    if (last_invite_id != null) builder.append(", last_invite_id=").append(last_invite_id);
    if (last_my_area_id != null) builder.append(", last_my_area_id=").append(last_my_area_id);
    if (last_area_on_me_timestamp != null) builder.append(", last_area_on_me_timestamp=").append(last_area_on_me_timestamp);
    if (last_alert_timestamp != null) builder.append(", last_alert_timestamp=").append(last_alert_timestamp);
    if (last_checkin_timestamp != null) builder.append(", last_checkin_timestamp=").append(last_checkin_timestamp);
    if (last_my_circle_transition_timestamp != null) builder.append(", last_my_circle_transition_timestamp=").append(last_my_circle_transition_timestamp);
    if (last_circle_transition_timestamp != null) builder.append(", last_circle_transition_timestamp=").append(last_circle_transition_timestamp);
    if (last_todo_task_timestamp != null) builder.append(", last_todo_task_timestamp=").append(last_todo_task_timestamp);
    if (last_friends_timestamp != null) builder.append(", last_friends_timestamp=").append(last_friends_timestamp);
    // replace(0, 2, ...) swaps the first leading ", " for the class name and brace: with only
    // last_invite_id = 3 set, ", last_invite_id=3" becomes
    // "NewDataExistRequest{last_invite_id=3}", and with no fields set the empty buffer becomes
    // "NewDataExistRequest{}".
    return builder.replace(0, 2, "NewDataExistRequest{").append('}').toString();
  }
}

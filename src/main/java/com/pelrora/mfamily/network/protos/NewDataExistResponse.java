/*
 * Immutable message of ten Boolean flags, together with any unrecognized wire bytes kept in the
 * inherited unknownFields. Instances come from NewDataExistResponse$Builder.build() or from
 * ADAPTER when decoding, and newBuilder() turns an instance back into a builder for modified
 * copies. equals, hashCode and toString cover the flags, and equals and hashCode also cover the
 * unknown bytes; hashCode caches its result in the inherited hashCode field. Each field's
 * @WireField annotation records its tag and whether it is required, and the adapter's tag numbers
 * must agree with them.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class NewDataExistResponse extends Message<NewDataExistResponse, NewDataExistResponse$Builder> {
  /**
   * One shared adapter instance, handed to the superclass by the constructor and used to encode
   * and decode this type.
   */
  public static final ProtoAdapter<NewDataExistResponse> ADAPTER = new NewDataExistResponse$ProtoAdapter_NewDataExistResponse();

  /**
   * Fixed serial version for Java serialization of the message.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Each DEFAULT_ constant is false, but neither constructor nor the builder substitutes these
   * values, so an unset new_todo_task_exist stays null rather than becoming false.
   */
  public static final Boolean DEFAULT_NEW_INVITATIONS_EXIST = false;

  public static final Boolean DEFAULT_NEW_INVITES_EXIST = false;

  public static final Boolean DEFAULT_NEW_MY_AREAS_EXIST = false;

  public static final Boolean DEFAULT_NEW_AREAS_ON_ME_EXIST = false;

  public static final Boolean DEFAULT_NEW_ALERTS_EXIST = false;

  public static final Boolean DEFAULT_NEW_CHECKINS_EXIST = false;

  public static final Boolean DEFAULT_NEW_MY_CIRCLE_TRANSITIONS_EXIST = false;

  public static final Boolean DEFAULT_NEW_CIRCLE_TRANSITIONS_EXIST = false;

  public static final Boolean DEFAULT_NEW_TODO_TASK_EXIST = false;

  public static final Boolean DEFAULT_NEW_FRIENDS_EXIST = false;

  /**
   * Tags 1 to 8 and 10 are REQUIRED, and the builder's build() rejects a null value for any of
   * them.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_invitations_exist;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_invites_exist;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_my_areas_exist;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_areas_on_me_exist;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_alerts_exist;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_checkins_exist;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_my_circle_transitions_exist;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_circle_transitions_exist;

  /**
   * This is the only field without the REQUIRED label. It may be null, and the adapter then omits
   * tag 9 from the output.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean new_todo_task_exist;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean new_friends_exist;

  public NewDataExistResponse(Boolean new_invitations_exist, Boolean new_invites_exist, Boolean new_my_areas_exist, Boolean new_areas_on_me_exist, Boolean new_alerts_exist, Boolean new_checkins_exist, Boolean new_my_circle_transitions_exist, Boolean new_circle_transitions_exist, Boolean new_todo_task_exist, Boolean new_friends_exist) {
    // Convenience form that passes ByteString.EMPTY as the unknown-fields argument of the full constructor.
    this(new_invitations_exist, new_invites_exist, new_my_areas_exist, new_areas_on_me_exist, new_alerts_exist, new_checkins_exist, new_my_circle_transitions_exist, new_circle_transitions_exist, new_todo_task_exist, new_friends_exist, ByteString.EMPTY);
  }

  /**
   * Stores values as given with no null checks. Only the builder's build() enforces the required
   * flags, so code calling this constructor directly must supply them itself.
   */
  public NewDataExistResponse(Boolean new_invitations_exist, Boolean new_invites_exist, Boolean new_my_areas_exist, Boolean new_areas_on_me_exist, Boolean new_alerts_exist, Boolean new_checkins_exist, Boolean new_my_circle_transitions_exist, Boolean new_circle_transitions_exist, Boolean new_todo_task_exist, Boolean new_friends_exist, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes; unknownFields() later returns those
    // bytes.
    super(ADAPTER, unknownFields);
    this.new_invitations_exist = new_invitations_exist;
    this.new_invites_exist = new_invites_exist;
    this.new_my_areas_exist = new_my_areas_exist;
    this.new_areas_on_me_exist = new_areas_on_me_exist;
    this.new_alerts_exist = new_alerts_exist;
    this.new_checkins_exist = new_checkins_exist;
    this.new_my_circle_transitions_exist = new_my_circle_transitions_exist;
    this.new_circle_transitions_exist = new_circle_transitions_exist;
    this.new_todo_task_exist = new_todo_task_exist;
    this.new_friends_exist = new_friends_exist;
  }

  @Override
  public final NewDataExistResponse$Builder newBuilder() {
    // Copies every flag and the unknown bytes, so building the result without changes yields a
    // message equal to this one.
    NewDataExistResponse$Builder builder = new NewDataExistResponse$Builder();
    builder.new_invitations_exist = new_invitations_exist;
    builder.new_invites_exist = new_invites_exist;
    builder.new_my_areas_exist = new_my_areas_exist;
    builder.new_areas_on_me_exist = new_areas_on_me_exist;
    builder.new_alerts_exist = new_alerts_exist;
    builder.new_checkins_exist = new_checkins_exist;
    builder.new_my_circle_transitions_exist = new_my_circle_transitions_exist;
    builder.new_circle_transitions_exist = new_circle_transitions_exist;
    builder.new_todo_task_exist = new_todo_task_exist;
    builder.new_friends_exist = new_friends_exist;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NewDataExistResponse)) return false;
    NewDataExistResponse o = (NewDataExistResponse) other;
    // Internal.equals treats two nulls as equal. Unknown fields are compared too, so two messages
    // with the same flags but different retained unknown bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(new_invitations_exist, o.new_invitations_exist)
        && Internal.equals(new_invites_exist, o.new_invites_exist)
        && Internal.equals(new_my_areas_exist, o.new_my_areas_exist)
        && Internal.equals(new_areas_on_me_exist, o.new_areas_on_me_exist)
        && Internal.equals(new_alerts_exist, o.new_alerts_exist)
        && Internal.equals(new_checkins_exist, o.new_checkins_exist)
        && Internal.equals(new_my_circle_transitions_exist, o.new_my_circle_transitions_exist)
        && Internal.equals(new_circle_transitions_exist, o.new_circle_transitions_exist)
        && Internal.equals(new_todo_task_exist, o.new_todo_task_exist)
        && Internal.equals(new_friends_exist, o.new_friends_exist);
  }

  @Override
  public final int hashCode() {
    // hashCode here is the cached field from the superclass, where 0 means not yet computed. If
    // the computed value happens to be 0, it is recomputed on every call, which still gives the
    // same answer.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next flag's hash, using 0 for
      // null. Boolean.TRUE hashes to 1231 and Boolean.FALSE to 1237, so true and false in the same
      // slot give different results.
      result = result * 37 + (new_invitations_exist != null ? new_invitations_exist.hashCode() : 0);
      result = result * 37 + (new_invites_exist != null ? new_invites_exist.hashCode() : 0);
      result = result * 37 + (new_my_areas_exist != null ? new_my_areas_exist.hashCode() : 0);
      result = result * 37 + (new_areas_on_me_exist != null ? new_areas_on_me_exist.hashCode() : 0);
      result = result * 37 + (new_alerts_exist != null ? new_alerts_exist.hashCode() : 0);
      result = result * 37 + (new_checkins_exist != null ? new_checkins_exist.hashCode() : 0);
      result = result * 37 + (new_my_circle_transitions_exist != null ? new_my_circle_transitions_exist.hashCode() : 0);
      result = result * 37 + (new_circle_transitions_exist != null ? new_circle_transitions_exist.hashCode() : 0);
      result = result * 37 + (new_todo_task_exist != null ? new_todo_task_exist.hashCode() : 0);
      result = result * 37 + (new_friends_exist != null ? new_friends_exist.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    // Every present flag is appended with a leading ", ", and null flags are skipped.
    if (new_invitations_exist != null) builder.append(", new_invitations_exist=").append(new_invitations_exist);
    if (new_invites_exist != null) builder.append(", new_invites_exist=").append(new_invites_exist);
    if (new_my_areas_exist != null) builder.append(", new_my_areas_exist=").append(new_my_areas_exist);
    if (new_areas_on_me_exist != null) builder.append(", new_areas_on_me_exist=").append(new_areas_on_me_exist);
    if (new_alerts_exist != null) builder.append(", new_alerts_exist=").append(new_alerts_exist);
    if (new_checkins_exist != null) builder.append(", new_checkins_exist=").append(new_checkins_exist);
    if (new_my_circle_transitions_exist != null) builder.append(", new_my_circle_transitions_exist=").append(new_my_circle_transitions_exist);
    if (new_circle_transitions_exist != null) builder.append(", new_circle_transitions_exist=").append(new_circle_transitions_exist);
    if (new_todo_task_exist != null) builder.append(", new_todo_task_exist=").append(new_todo_task_exist);
    if (new_friends_exist != null) builder.append(", new_friends_exist=").append(new_friends_exist);
    // The first two characters, the leading ", ", are replaced by the type name. For example, with
    // only new_alerts_exist set to true the buffer holds ", new_alerts_exist=true" and the result
    // is "NewDataExistResponse{new_alerts_exist=true}". With no flags set the result is
    // "NewDataExistResponse{}".
    return builder.replace(0, 2, "NewDataExistResponse{").append('}').toString();
  }
}

/*
 * Immutable message carrying one fitness reading: a required device identifier plus optional step
 * count, calories and creation value. Instances come from FitnessProto$Builder or the constructors
 * and are serialized through the shared ADAPTER. newBuilder copies the fields back into a builder
 * so an altered copy can be made. Unknown fields read from the wire travel with the message and
 * take part in equals and hashCode.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class FitnessProto extends Message<FitnessProto, FitnessProto$Builder> {
  public static final ProtoAdapter<FitnessProto> ADAPTER = new FitnessProto$ProtoAdapter_Fitness();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and builder here leave an absent optional field as null rather than
   * substituting these DEFAULT_ values.
   */
  public static final String DEFAULT_DEVICE_ID = "";

  public static final Integer DEFAULT_STEPS = 0;

  public static final Double DEFAULT_CALORIES = 0.0d;

  public static final Integer DEFAULT_CREATED_AT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String device_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer steps;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double calories;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer created_at;

  public FitnessProto(String device_id, Integer steps, Double calories, Integer created_at) {
    this(device_id, steps, calories, created_at, ByteString.EMPTY);
  }

  /**
   * Fields are assigned as given with no checks; only the builder's build enforces device_id.
   */
  public FitnessProto(String device_id, Integer steps, Double calories, Integer created_at, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.device_id = device_id;
    this.steps = steps;
    this.calories = calories;
    this.created_at = created_at;
  }

  @Override
  public FitnessProto$Builder newBuilder() {
    FitnessProto$Builder builder = new FitnessProto$Builder();
    builder.device_id = device_id;
    builder.steps = steps;
    builder.calories = calories;
    builder.created_at = created_at;
    // Unknown fields are carried into the builder so that build reproduces them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FitnessProto)) return false;
    FitnessProto o = (FitnessProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(steps, o.steps)
        && Internal.equals(calories, o.calories)
        && Internal.equals(created_at, o.created_at);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // message whose hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
      result = result * 37 + (steps != null ? steps.hashCode() : 0);
      result = result * 37 + (calories != null ? calories.hashCode() : 0);
      result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (steps != null) builder.append(", steps=").append(steps);
    if (calories != null) builder.append(", calories=").append(calories);
    if (created_at != null) builder.append(", created_at=").append(created_at);
    // Each present field is appended with a leading ", ", and replace swaps the first two
    // characters for the "Fitness{" prefix; with device_id "a" and steps 5 the result is
    // Fitness{device_id=a, steps=5}.
    return builder.replace(0, 2, "Fitness{").append('}').toString();
  }
}

/*
 * Kinds of place transition for an alert, each with a fixed protobuf enum number from 0 to 4 that
 * getValue exposes and ADAPTER reads and writes.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum AlertProto$TransitionType implements WireEnum {
  ARRIVE(0),

  LEAVE(1),

  DID_NOT_ARRIVE(2),

  DID_NOT_LEAVE(3),

  LEFT_EARLY(4);

  public static final ProtoAdapter<AlertProto$TransitionType> ADAPTER = ProtoAdapter.newEnumAdapter(AlertProto$TransitionType.class);

  private final int value;

  AlertProto$TransitionType(int value) {
    this.value = value;
  }

  @Override
  public final int getValue() {
    return value;
  }

  /**
   * Converts a wire number to its constant. Numbers outside 0 to 4 return null.
   */
  public static AlertProto$TransitionType fromValue(int value) {
    switch (value) {
      case 0: return ARRIVE;
      case 1: return LEAVE;
      case 2: return DID_NOT_ARRIVE;
      case 3: return DID_NOT_LEAVE;
      case 4: return LEFT_EARLY;
      // Callers must handle null here, because it is the only result for an unknown number.
      default: return null;
    }
  }
}

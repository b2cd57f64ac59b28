/*
 * Place kinds for an alert, each tied to a fixed protobuf enum number from 0 to 3 that getValue
 * returns and ADAPTER reads and writes.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum AlertProto$PlaceType implements WireEnum {
  AREA(0),

  POPULAR_PLACE(1),

  WALMART(2),

  SCHEDULE(3);

  public static final ProtoAdapter<AlertProto$PlaceType> ADAPTER = ProtoAdapter.newEnumAdapter(AlertProto$PlaceType.class);

  private final int value;

  AlertProto$PlaceType(int value) {
    this.value = value;
  }

  @Override
  public final int getValue() {
    return value;
  }

  /**
   * Maps a wire number back to its constant. Any number other than 0 to 3 gives null rather than
   * an exception.
   */
  public static AlertProto$PlaceType fromValue(int value) {
    switch (value) {
      case 0: return AREA;
      case 1: return POPULAR_PLACE;
      case 2: return WALMART;
      case 3: return SCHEDULE;
      default: return null;
    }
  }
}

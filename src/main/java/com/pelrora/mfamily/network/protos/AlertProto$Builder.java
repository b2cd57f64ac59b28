/*
 * Mutable builder for AlertProto. Each setter stores a value and returns this builder for
 * chaining. build() checks the five required fields and passes all seven values plus the collected
 * unknown fields to the message constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class AlertProto$Builder extends Message.Builder<AlertProto, AlertProto$Builder> {
  /**
   * Optional, so it may stay null through build().
   */
  public Long id;

  public Long area_id;

  public Long user_id;

  public Integer time;

  public AlertProto$TransitionType transition_type;

  public AlertProto$PlaceType place_type;

  /**
   * Optional, like id.
   */
  public String info;

  public AlertProto$Builder() {
  }

  /**
   * Alert id
   */
  public final AlertProto$Builder id(Long id) {
    this.id = id;
    return this;
  }

  /**
   * Area id
   */
  public final AlertProto$Builder area_id(Long area_id) {
    this.area_id = area_id;
    return this;
  }

  /**
   * User id
   */
  public final AlertProto$Builder user_id(Long user_id) {
    this.user_id = user_id;
    return this;
  }

  public final AlertProto$Builder time(Integer time) {
    this.time = time;
    return this;
  }

  public final AlertProto$Builder transition_type(AlertProto$TransitionType transition_type) {
    this.transition_type = transition_type;
    return this;
  }

  public final AlertProto$Builder place_type(AlertProto$PlaceType place_type) {
    this.place_type = place_type;
    return this;
  }

  public final AlertProto$Builder info(String info) {
    this.info = info;
    return this;
  }

  @Override
  public final AlertProto build() {
    // Only five fields are checked: id and info may be null. A null required field throws; it is
    // never replaced by a default.
    if (area_id == null || user_id == null || time == null || transition_type == null || place_type == null) {
      throw Internal.missingRequiredFields(area_id, "area_id",
          user_id, "user_id",
          time, "time",
          transition_type, "transition_type",
          place_type, "place_type");
    }
    // The argument order must match the AlertProto constructor: id, area_id, user_id, time,
    // transition_type, place_type, info.
    return new AlertProto(id, area_id, user_id, time, transition_type, place_type, info, super.buildUnknownFields());
  }
}

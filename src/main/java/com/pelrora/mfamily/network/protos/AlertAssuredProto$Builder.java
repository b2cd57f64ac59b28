/*
 * Mutable builder for AlertAssuredProto messages. Each setter stores one value and returns the
 * same builder so calls can be chained. build() requires all four fields to be set, then creates
 * the immutable message together with any unknown fields the builder has collected.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class AlertAssuredProto$Builder extends Message.Builder<AlertAssuredProto, AlertAssuredProto$Builder> {
  public String device_id;

  public String type;

  public String severity;

  public Integer created_at;

  public AlertAssuredProto$Builder() {
  }

  /**
   * Device id
   */
  public final AlertAssuredProto$Builder device_id(String device_id) {
    this.device_id = device_id;
    return this;
  }

  public final AlertAssuredProto$Builder type(String type) {
    this.type = type;
    return this;
  }

  public final AlertAssuredProto$Builder severity(String severity) {
    this.severity = severity;
    return this;
  }

  public final AlertAssuredProto$Builder created_at(Integer created_at) {
    this.created_at = created_at;
    return this;
  }

  @Override
  public final AlertAssuredProto build() {
    // All four fields are required, and none falls back to a DEFAULT_ constant, so one missing
    // value makes build() throw, naming the null fields.
    if (device_id == null || type == null || severity == null || created_at == null) {
      throw Internal.missingRequiredFields(device_id, "device_id",
          type, "type",
          severity, "severity",
          created_at, "created_at");
    }
    return new AlertAssuredProto(device_id, type, severity, created_at, super.buildUnknownFields());
  }
}

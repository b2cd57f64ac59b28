/*
 * Mutable holder for the three device fields that builds a DeviceInfoProto; none of them is
 * required, so build() never rejects input and an unset field reaches the message as null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;

public final class DeviceInfoProto$Builder extends Message.Builder<DeviceInfoProto, DeviceInfoProto$Builder> {
  public String manufacturer;

  public String model_number;

  public Integer battery_level;

  /**
   * Constructs a new empty {@link DeviceInfoProto$Builder}.
   */
  public DeviceInfoProto$Builder() {
  }

  public DeviceInfoProto$Builder manufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
    return this;
  }

  public DeviceInfoProto$Builder model_number(String model_number) {
    this.model_number = model_number;
    return this;
  }

  public DeviceInfoProto$Builder battery_level(Integer battery_level) {
    this.battery_level = battery_level;
    return this;
  }

  /**
   * Build the {@link DeviceInfoProto}.
   */
  @Override
  public DeviceInfoProto build() {
    // Unknown fields gathered by the adapter during decode are passed on together with the known
    // ones.
    return new DeviceInfoProto(manufacturer, model_number, battery_level, buildUnknownFields());
  }
}

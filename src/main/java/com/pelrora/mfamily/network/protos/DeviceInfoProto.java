/*
 * Immutable record of a device's manufacturer, model number and battery level, any of which may be
 * null. ADAPTER handles the wire format, and newBuilder() copies the values into a
 * DeviceInfoProto$Builder for edits. equals and hashCode also cover the unknown-field bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class DeviceInfoProto extends Message<DeviceInfoProto, DeviceInfoProto$Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<DeviceInfoProto> ADAPTER = new DeviceInfoProto$ProtoAdapter_DeviceInfo();

  public static final String DEFAULT_MANUFACTURER = "";

  public static final String DEFAULT_MODEL_NUMBER = "";

  /**
   * Not used by the constructors: an absent battery_level stays null rather than becoming 0.
   */
  public static final Integer DEFAULT_BATTERY_LEVEL = 0;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String manufacturer;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String model_number;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 3
  )
  public final Integer battery_level;

  public DeviceInfoProto(String manufacturer, String model_number, Integer battery_level) {
    this(manufacturer, model_number, battery_level, ByteString.EMPTY);
  }

  /**
   * Unknown-field bytes come from decoding and are written back unchanged by the adapter.
   */
  public DeviceInfoProto(String manufacturer, String model_number, Integer battery_level, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.manufacturer = manufacturer;
    this.model_number = model_number;
    this.battery_level = battery_level;
  }

  @Override
  public DeviceInfoProto$Builder newBuilder() {
    DeviceInfoProto$Builder builder = new DeviceInfoProto$Builder();
    builder.manufacturer = manufacturer;
    builder.model_number = model_number;
    builder.battery_level = battery_level;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeviceInfoProto)) return false;
    DeviceInfoProto o = (DeviceInfoProto) other;
    // Null and an explicit value differ here, so a message with battery_level 0 does not equal one
    // where it is unset.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(manufacturer, o.manufacturer)
        && Internal.equals(model_number, o.model_number)
        && Internal.equals(battery_level, o.battery_level);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field, where 0 means not yet computed. With all three fields null,
    // each null adds 0, so the result is the unknown-fields hash multiplied by 37 three times.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
      result = result * 37 + (model_number != null ? model_number.hashCode() : 0);
      result = result * 37 + (battery_level != null ? battery_level.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (manufacturer != null) builder.append(", manufacturer=").append(manufacturer);
    if (model_number != null) builder.append(", model_number=").append(model_number);
    if (battery_level != null) builder.append(", battery_level=").append(battery_level);
    // An empty builder still works because replace clamps the end to the length, so a message with
    // no fields set prints "DeviceInfo{}".
    return builder.replace(0, 2, "DeviceInfo{").append('}').toString();
  }

}

/*
 * Reads and writes DeviceInfoProto in protobuf wire form using tags 1 to 3: two strings and an
 * int32, each optional. encodedSize and encode skip null fields in the same order, so the
 * predicted size matches the bytes written. decode fills a DeviceInfoProto$Builder and keeps
 * unrecognised tags as unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class DeviceInfoProto$ProtoAdapter_DeviceInfo extends ProtoAdapter<DeviceInfoProto> {
  DeviceInfoProto$ProtoAdapter_DeviceInfo() {
    super(FieldEncoding.LENGTH_DELIMITED, DeviceInfoProto.class);
  }

  @Override
  public int encodedSize(DeviceInfoProto value) {
    return (value.manufacturer != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.manufacturer) : 0)
        + (value.model_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.model_number) : 0)
        + (value.battery_level != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.battery_level) : 0)
        + value.unknownFields().size();
  }

  @Override
  public void encode(ProtoWriter writer, DeviceInfoProto value) throws IOException {
    if (value.manufacturer != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.manufacturer);
    if (value.model_number != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.model_number);
    if (value.battery_level != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.battery_level);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public DeviceInfoProto decode(ProtoReader reader) throws IOException {
    DeviceInfoProto$Builder builder = new DeviceInfoProto$Builder();
    long token = reader.beginMessage();
    // A repeated known tag overwrites the earlier value; any other tag is kept raw so encode can
    // write it back.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.manufacturer(ProtoAdapter.STRING.decode(reader)); break;
        case 2: builder.model_number(ProtoAdapter.STRING.decode(reader)); break;
        case 3: builder.battery_level(ProtoAdapter.INT32.decode(reader)); break;
        default: {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    reader.endMessage(token);
    return builder.build();
  }

  @Override
  public DeviceInfoProto redact(DeviceInfoProto value) {
    DeviceInfoProto$Builder builder = value.newBuilder();
    // With no redactable fields, redaction only drops the unknown-field bytes.
    builder.clearUnknownFields();
    return builder.build();
  }
}

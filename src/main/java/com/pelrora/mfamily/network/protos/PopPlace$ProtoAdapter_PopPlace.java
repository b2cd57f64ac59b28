/*
 * Serialises PopPlace to and from the protobuf wire format using field numbers 1 to 7. Nested
 * values are handed to Place.ADAPTER, ScheduleProto.ADAPTER and the PopPlace$Status enum adapter.
 * encodedSize must add up to exactly what encode writes. decode loops over tags until the message
 * ends, then relies on PopPlace$Builder.build() to reject input lacking id, status or schedule.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class PopPlace$ProtoAdapter_PopPlace
  extends ProtoAdapter<PopPlace>
{
  PopPlace$ProtoAdapter_PopPlace()
  {
    super(FieldEncoding.LENGTH_DELIMITED, PopPlace.class);
  }
  
  public int encodedSize(PopPlace popPlace)
  {
    // id, status and schedule are sized with no null check because build() requires them; each of
    // the four optional fields counts 0 when null.
    int idSize = ProtoAdapter.INT64.encodedSizeWithTag(1, popPlace.id);
    int userIdSize = popPlace.user_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, popPlace.user_id) : 0;
    int statusSize = PopPlace$Status.ADAPTER.encodedSizeWithTag(3, popPlace.status);
    int placeSize = popPlace.place != null ? Place.ADAPTER.encodedSizeWithTag(4, popPlace.place) : 0;
    int aliasSize = popPlace.alias != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, popPlace.alias) : 0;
    int scheduleSize = ScheduleProto.ADAPTER.encodedSizeWithTag(6, popPlace.schedule);
    int createdAtSize = popPlace.created_at != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, popPlace.created_at) : 0;
    return idSize + userIdSize + statusSize + placeSize + aliasSize + scheduleSize + createdAtSize + popPlace.unknownFields().size();
  }
  
  public void encode(ProtoWriter writer, PopPlace popPlace)
    throws IOException
  {
    ProtoAdapter.INT64.encodeWithTag(writer, 1, popPlace.id);
    if (popPlace.user_id != null) {
      ProtoAdapter.INT64.encodeWithTag(writer, 2, popPlace.user_id);
    }
    PopPlace$Status.ADAPTER.encodeWithTag(writer, 3, popPlace.status);
    if (popPlace.place != null) {
      Place.ADAPTER.encodeWithTag(writer, 4, popPlace.place);
    }
    if (popPlace.alias != null) {
      ProtoAdapter.STRING.encodeWithTag(writer, 5, popPlace.alias);
    }
    ScheduleProto.ADAPTER.encodeWithTag(writer, 6, popPlace.schedule);
    if (popPlace.created_at != null) {
      ProtoAdapter.INT32.encodeWithTag(writer, 7, popPlace.created_at);
    }
    writer.writeBytes(popPlace.unknownFields());
  }
  
  public PopPlace redact(PopPlace popPlace)
  {
    PopPlace$Builder builder = popPlace.newBuilder();
    // Nested messages are replaced by their redacted copies, so their unknown fields are stripped
    // too; place needs the null check because it is optional.
    if (builder.place != null) {
      builder.place = Place.ADAPTER.redact(builder.place);
    }
    if (builder.schedule != null) {
      builder.schedule = ScheduleProto.ADAPTER.redact(builder.schedule);
    }
    builder.clearUnknownFields();
    return builder.build();
  }
  
  public PopPlace decode(ProtoReader reader)
    throws IOException
  {
    PopPlace$Builder builder = new PopPlace$Builder();
    long token = reader.beginMessage();
    for (;;)
    {
      int tag = reader.nextTag();
      // nextTag returns -1 once this message's bytes are used up.
      if (tag == -1) {
        break;
      }
      switch (tag)
      {
      default: 
        // Tags outside 1 to 7 are stored raw as unknown fields, and encode writes them back after
        // the known fields.
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        break;
      case 1: 
        builder.id(ProtoAdapter.INT64.decode(reader));
        break;
      case 2: 
        builder.user_id(ProtoAdapter.INT64.decode(reader));
        break;
      case 3: 
        // When the number is outside 0 to 3, status stays unset. build() then throws unless
        // another tag 3 with a known value also appeared. For example, a lone status of 7 ends up
        // only among the unknown fields and the decode fails.
        try
        {
          builder.status(PopPlace$Status.ADAPTER.decode(reader));
        }
        catch (ProtoAdapter.EnumConstantNotFoundException e)
        {
          // an unrecognized status value is kept as an unknown varint field
          builder.addUnknownField(tag, FieldEncoding.VARINT, Long.valueOf(e.value));
        }
        // Here continue and break both move on to the next tag, because nothing follows the switch
        // inside the loop.
        continue;
      case 4: 
        // The nested Place is decoded and built in full, so a nested Place missing one of its own
        // required fields makes the whole decode throw.
        builder.place(Place.ADAPTER.decode(reader));
        break;
      case 5: 
        builder.alias(ProtoAdapter.STRING.decode(reader));
        break;
      case 6: 
        builder.schedule(ScheduleProto.ADAPTER.decode(reader));
        break;
      case 7: 
        builder.created_at(ProtoAdapter.INT32.decode(reader));
        break;
      }
    }
    reader.endMessage(token);
    return builder.build();
  }
}

/*
 * Converts Place messages to and from the protobuf wire format using field numbers 1 to 6.
 * encodedSize must add up to exactly what encode writes. decode reads tags until the message ends,
 * feeds them into a Place$Builder, and lets its build() reject input that lacks a required field.
 * Tags it does not recognise are kept as unknown fields and written back after the known ones, so
 * they survive a decode/encode round trip.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class Place$ProtoAdapter_Place
  extends ProtoAdapter<Place>
{
  Place$ProtoAdapter_Place()
  {
    super(FieldEncoding.LENGTH_DELIMITED, Place.class);
  }
  
  public int encodedSize(Place place)
  {
    // Fields 1 to 4 are sized with no null check because build() requires them. The optional
    // fields 5 and 6 add 0 bytes when null.
    int idSize = ProtoAdapter.INT64.encodedSizeWithTag(1, place.id);
    int latitudeSize = ProtoAdapter.DOUBLE.encodedSizeWithTag(2, place.latitude);
    int longitudeSize = ProtoAdapter.DOUBLE.encodedSizeWithTag(3, place.longitude);
    int radiusSize = ProtoAdapter.INT32.encodedSizeWithTag(4, place.radius);
    int createdAtSize = place.created_at != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, place.created_at) : 0;
    int addressSize = place.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, place.address) : 0;
    return idSize + latitudeSize + longitudeSize + radiusSize + createdAtSize + addressSize + place.unknownFields().size();
  }
  
  public void encode(ProtoWriter writer, Place place)
    throws IOException
  {
    ProtoAdapter.INT64.encodeWithTag(writer, 1, place.id);
    ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, place.latitude);
    ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, place.longitude);
    ProtoAdapter.INT32.encodeWithTag(writer, 4, place.radius);
    if (place.created_at != null) {
      ProtoAdapter.INT32.encodeWithTag(writer, 5, place.created_at);
    }
    if (place.address != null) {
      ProtoAdapter.STRING.encodeWithTag(writer, 6, place.address);
    }
    // Unknown fields go last, matching the trailing unknownFields().size() term in encodedSize.
    writer.writeBytes(place.unknownFields());
  }
  
  public Place redact(Place place)
  {
    // Redaction here removes only unknown fields; all six known fields are copied over unchanged.
    Place$Builder builder = place.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
  
  public Place decode(ProtoReader reader)
    throws IOException
  {
    Place$Builder builder = new Place$Builder();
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
        // An unrecognised tag is read raw according to its wire encoding and stored on the builder
        // rather than skipped.
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        break;
      case 1: 
        // If a tag appears twice, the later value overwrites the earlier one, because the setters
        // only assign.
        builder.id(ProtoAdapter.INT64.decode(reader));
        break;
      case 2: 
        builder.latitude(ProtoAdapter.DOUBLE.decode(reader));
        break;
      case 3: 
        builder.longitude(ProtoAdapter.DOUBLE.decode(reader));
        break;
      case 4: 
        builder.radius(ProtoAdapter.INT32.decode(reader));
        break;
      case 5: 
        builder.created_at(ProtoAdapter.INT32.decode(reader));
        break;
      case 6: 
        builder.address(ProtoAdapter.STRING.decode(reader));
      }
    }
    reader.endMessage(token);
    // Throws if any of tags 1 to 4 never appeared in the input.
    return builder.build();
  }
}

/*
 * Converts ContactProto to and from the protobuf wire format using tags 1 to 7, and redact()
 * strips nested entries and unknown data. encodedSize and encode walk the same fields in the same
 * tag order, so the size one reports matches the bytes the other writes. decode reverses this
 * through a ContactProto$Builder, and keeps unrecognised tags in the message's unknownFields so a
 * later encode writes them back unchanged.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class ContactProto$ProtoAdapter_Contact extends ProtoAdapter<ContactProto> {
  ContactProto$ProtoAdapter_Contact() {
    // LENGTH_DELIMITED means a contact nested inside another message is written as a
    // length-prefixed block of bytes.
    super(FieldEncoding.LENGTH_DELIMITED, ContactProto.class);
  }

  @Override
  public int encodedSize(ContactProto value) {
    // Tag 1 is counted without a null check because build() guarantees contact_id; the repeated
    // adapters add one tagged entry per element, so an empty list adds 0.
    return ProtoAdapter.STRING.encodedSizeWithTag(1, value.contact_id)
        + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
        + EmailProto.ADAPTER.asRepeated().encodedSizeWithTag(3, value.emails)
        + PhoneNumberProto.ADAPTER.asRepeated().encodedSizeWithTag(4, value.phoneNumbers)
        + (value.facebookId != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.facebookId) : 0)
        + (value.foursquareId != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.foursquareId) : 0)
        + (value.contact_img_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.contact_img_url) : 0)
        + value.unknownFields().size();
  }

  @Override
  public void encode(ProtoWriter writer, ContactProto value) throws IOException {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.contact_id);
    if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
    if (value.emails != null) EmailProto.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.emails);
    if (value.phoneNumbers != null) PhoneNumberProto.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.phoneNumbers);
    if (value.facebookId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.facebookId);
    if (value.foursquareId != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.foursquareId);
    if (value.contact_img_url != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.contact_img_url);
    // Raw bytes of tags this adapter does not know are appended after all known fields.
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public ContactProto decode(ProtoReader reader) throws IOException {
    ContactProto$Builder builder = new ContactProto$Builder();
    long token = reader.beginMessage();
    // nextTag() returns -1 once the message's bytes are used up; a repeated string tag overwrites
    // the earlier value, while tags 3 and 4 append, so two email entries on the wire yield a
    // two-element list.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.contact_id(ProtoAdapter.STRING.decode(reader)); break;
        case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
        case 3: builder.emails.add(EmailProto.ADAPTER.decode(reader)); break;
        case 4: builder.phoneNumbers.add(PhoneNumberProto.ADAPTER.decode(reader)); break;
        case 5: builder.facebookId(ProtoAdapter.STRING.decode(reader)); break;
        case 6: builder.foursquareId(ProtoAdapter.STRING.decode(reader)); break;
        case 7: builder.contact_img_url(ProtoAdapter.STRING.decode(reader)); break;
        default: {
          // Any other tag is read with the raw adapter for its wire type and kept, so fields this
          // class lacks survive a decode and re-encode.
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    reader.endMessage(token);
    // build() throws here when tag 1 never appeared in the input.
    return builder.build();
  }

  @Override
  public ContactProto redact(ContactProto value) {
    ContactProto$Builder builder = value.newBuilder();
    // Each email and phone entry goes through its own adapter's redact; the string fields are left
    // as they are and unknown fields are dropped.
    Internal.redactElements(builder.emails, EmailProto.ADAPTER);
    Internal.redactElements(builder.phoneNumbers, PhoneNumberProto.ADAPTER);
    builder.clearUnknownFields();
    return builder.build();
  }
}

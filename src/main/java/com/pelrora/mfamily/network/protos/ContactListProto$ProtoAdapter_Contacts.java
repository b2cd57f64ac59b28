/*
 * Reads and writes ContactListProto in protobuf wire format, where field 1 holds repeated contact
 * messages and any other tag is kept as raw unknown bytes. decode adds entries to a fresh builder
 * until the reader reports the end, then builds. encode writes the contacts first and the unknown
 * bytes after them. redact passes every contact through the contact adapter and drops the unknown
 * fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class ContactListProto$ProtoAdapter_Contacts extends ProtoAdapter<ContactListProto> {
    ContactListProto$ProtoAdapter_Contacts() {
        super(FieldEncoding.LENGTH_DELIMITED, ContactListProto.class);
    }

    @Override
    public int encodedSize(ContactListProto contactListProto) {
        // Adds each contact's tagged length to the unknown bytes; encode must write exactly this
        // count, because length-delimited framing depends on it.
        return ContactProto.ADAPTER.asRepeated().encodedSizeWithTag(1, contactListProto.contact) + contactListProto.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter protoWriter, ContactListProto contactListProto) throws IOException {
        if (contactListProto.contact != null) {
            ContactProto.ADAPTER.asRepeated().encodeWithTag(protoWriter, 1, contactListProto.contact);
        }
        // Writing the unknown bytes back out lets a round trip keep tags this adapter does not
        // recognise.
        protoWriter.writeBytes(contactListProto.unknownFields());
    }

    @Override
    public ContactListProto decode(ProtoReader protoReader) throws IOException {
        ContactListProto$Builder builder = new ContactListProto$Builder();
        long token = protoReader.beginMessage();
        while (true) {
            int tag;
            // A tag of -1 marks the end of the message, and endMessage must receive the token from
            // beginMessage before the result is built.
            if ((tag = protoReader.nextTag()) == -1) {
                protoReader.endMessage(token);
                return builder.build();
            }
            switch (tag) {
                default: {
                    FieldEncoding fieldEncoding = protoReader.peekFieldEncoding();
                    // An unrecognised tag is decoded with the adapter for its peeked wire encoding
                    // and kept for re-encoding.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(protoReader));
                    continue;
                }
                case 1: {
                    // Each occurrence of tag 1 appends one contact in wire order, and input
                    // without tag 1 produces an empty list.
                    builder.contact.add(ContactProto.ADAPTER.decode(protoReader));
                    continue;
                }
            }
        }
    }

    @Override
    public ContactListProto redact(ContactListProto contactListProto) {
        ContactListProto$Builder builder = contactListProto.newBuilder();
        // Each contact in the builder's list is replaced by its redacted form.
        Internal.redactElements(builder.contact, ContactProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}

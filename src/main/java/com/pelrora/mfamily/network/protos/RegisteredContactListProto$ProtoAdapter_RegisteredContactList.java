/*
 * Reads and writes RegisteredContactListProto as protobuf, where tag 1 repeats once per
 * RegisteredContactProto. Any other tag is kept as an unknown field and written back after the
 * contacts. encodedSize must match the bytes encode emits, counting both the contact records and
 * the unknown-field bytes.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class RegisteredContactListProto$ProtoAdapter_RegisteredContactList extends ProtoAdapter<RegisteredContactListProto> {
    RegisteredContactListProto$ProtoAdapter_RegisteredContactList() {
        super(FieldEncoding.LENGTH_DELIMITED, RegisteredContactListProto.class);
    }

    @Override
    public final int encodedSize(RegisteredContactListProto value) {
        return RegisteredContactProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.registered_contact) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, RegisteredContactListProto value) throws IOException {
        if (value.registered_contact != null) {
            RegisteredContactProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.registered_contact);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final RegisteredContactListProto decode(ProtoReader reader) throws IOException {
        RegisteredContactListProto$Builder builder = new RegisteredContactListProto$Builder();
        // The token from beginMessage must be passed to endMessage after the tag loop, which
        // bounds this message inside its parent.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                // Peeks the wire encoding to pick the raw adapter that reads this unknown field's
                // value.
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
                // Each contact is decoded in full, so a contact lacking a required field makes
                // this whole decode throw.
                builder.registered_contact.add(RegisteredContactProto.ADAPTER.decode(reader));
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final RegisteredContactListProto redact(RegisteredContactListProto value) {
        RegisteredContactListProto$Builder builder = value.newBuilder();
        // Redacts every contact through its own adapter, which for RegisteredContactProto only
        // drops that contact's unknown fields.
        Internal.redactElements(builder.registered_contact, RegisteredContactProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}

/*
 * Reads and writes SosContactListProto in protobuf wire format, where each contact is a
 * length-delimited element under field tag 1 and the work for each element goes to
 * SosContactProto.ADAPTER. Decoding fills an SosContactListProto$Builder and ends with build().
 * Encoding writes the known field first and then the retained unknown-field bytes, so fields this
 * code does not know survive a decode and re-encode.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class SosContactListProto$ProtoAdapter_SosContactListProto extends ProtoAdapter<SosContactListProto> {
    SosContactListProto$ProtoAdapter_SosContactListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, SosContactListProto.class);
    }

    @Override
    public final int encodedSize(SosContactListProto sosContactList) {
        // Size is the sum of each contact's tagged, length-prefixed encoding plus the raw unknown
        // bytes, and an empty list adds nothing.
        return SosContactProto.ADAPTER.asRepeated().encodedSizeWithTag(1, sosContactList.sos_contacts) + sosContactList.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, SosContactListProto sosContactList) throws IOException {
        if (sosContactList.sos_contacts != null) {
            SosContactProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, sosContactList.sos_contacts);
        }
        writer.writeBytes(sosContactList.unknownFields());
    }

    @Override
    public final SosContactListProto decode(ProtoReader reader) throws IOException {
        SosContactListProto$Builder builder = new SosContactListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            switch (nextTag) {
                // -1 marks the end of the message
                case -1:
                    reader.endMessage(token);
                    return builder.build();
                case 1:
                    // Each tag 1 occurrence appends one contact, so wire order is kept and
                    // duplicates are not merged.
                    builder.sos_contacts.add(SosContactProto.ADAPTER.decode(reader));
                    break;
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
    }

    @Override
    public final SosContactListProto redact(SosContactListProto value) {
        SosContactListProto$Builder newBuilder = value.newBuilder();
        // Redaction runs SosContactProto's redact on every contact and then drops unknown fields.
        Internal.redactElements(newBuilder.sos_contacts, SosContactProto.ADAPTER);
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}

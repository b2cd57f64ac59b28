/*
 * Reads and writes PhoneNumberProto in protobuf form, with the phone number as string field 1 and
 * every other tag preserved as unknown data. encode and encodedSize cover the same two parts in
 * the same order, and decode rebuilds through the builder, so a payload lacking field 1 throws
 * instead of returning a message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class PhoneNumberProto$ProtoAdapter_PhoneNumber extends ProtoAdapter<PhoneNumberProto> {
    PhoneNumberProto$ProtoAdapter_PhoneNumber() {
        super(FieldEncoding.LENGTH_DELIMITED, PhoneNumberProto.class);
    }

    public final int encodedSize(PhoneNumberProto phoneNumberProto) {
        return ProtoAdapter.STRING.encodedSizeWithTag(1, phoneNumberProto.phoneNumber) + phoneNumberProto.unknownFields().size();
    }

    public final void encode(ProtoWriter writer, PhoneNumberProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phoneNumber);
        writer.writeBytes(value.unknownFields());
    }

    public final PhoneNumberProto decode(ProtoReader reader) throws IOException {
        PhoneNumberProto$Builder result = new PhoneNumberProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            // -1 marks the end of this message's bytes.
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Unrecognised tags are captured raw with their encoding so they survive a later
                // encode.
                result.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
                // A repeated field 1 overwrites the earlier value, leaving the last one.
                result.phoneNumber(ProtoAdapter.STRING.decode(reader));
            }
        }
        reader.endMessage(token);
        return result.build();
    }

    public final PhoneNumberProto redact(PhoneNumberProto phoneNumberProto) {
        PhoneNumberProto$Builder builder = phoneNumberProto.newBuilder();
        // Drops unknown fields only; the phone number itself stays in the redacted copy.
        builder.clearUnknownFields();
        return builder.build();
    }
}

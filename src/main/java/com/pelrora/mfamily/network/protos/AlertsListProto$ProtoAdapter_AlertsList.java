/*
 * Reads and writes AlertsListProto in the protobuf wire format, where each alert is written as its
 * own tag-1 field. Decoding appends one AlertProto to a fresh builder for each tag-1 field and
 * keeps any other tag as an unknown field. Redaction rewrites each alert through AlertProto's own
 * adapter.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class AlertsListProto$ProtoAdapter_AlertsList extends ProtoAdapter<AlertsListProto> {
    AlertsListProto$ProtoAdapter_AlertsList() {
        super(FieldEncoding.LENGTH_DELIMITED, AlertsListProto.class);
    }

    @Override
    public final int encodedSize(AlertsListProto value) {
        // Counts all tag-1 alert entries plus the raw unknown-field bytes, the same two parts
        // encode writes, so the reported size matches the output.
        return AlertProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.alert) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, AlertsListProto value) throws IOException {
        if(value.alert != null) {
            AlertProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.alert);
        }

        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final AlertsListProto decode(ProtoReader reader) throws IOException {
        AlertsListProto$Builder builder = new AlertsListProto$Builder();
        long token = reader.beginMessage();

        while(true) {
            int tag = reader.nextTag();
            // nextTag gives -1 at the end of this message; endMessage closes the region opened by
            // beginMessage before the builder is finished.
            if(tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch(tag) {
                case 1:
                    builder.alert.add(AlertProto.ADAPTER.decode(reader));
                    break;
                // Tags other than 1 are read according to their wire encoding and stored, so a
                // later encode writes them back unchanged.
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    @Override
    public final AlertsListProto redact(AlertsListProto value) {
        AlertsListProto$Builder builder = value.newBuilder();
        Internal.redactElements(builder.alert, AlertProto.ADAPTER);
        // The redacted copy loses its unknown-field bytes as well as having each alert redacted.
        builder.clearUnknownFields();
        return builder.build();
    }
}

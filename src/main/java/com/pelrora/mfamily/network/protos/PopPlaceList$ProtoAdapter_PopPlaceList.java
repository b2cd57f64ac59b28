/*
 * Converts PopPlaceList to and from protobuf bytes. Every tag-1 record is one PopPlace, and any
 * other tag is carried along as an unknown field and written back after the known ones.
 * encodedSize and encode must agree byte for byte, because a nested message is sized before it is
 * written.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class PopPlaceList$ProtoAdapter_PopPlaceList extends ProtoAdapter<PopPlaceList> {
    PopPlaceList$ProtoAdapter_PopPlaceList() {
        super(FieldEncoding.LENGTH_DELIMITED, PopPlaceList.class);
    }

    @Override
    public final int encodedSize(PopPlaceList value) {
        return PopPlace.ADAPTER.asRepeated().encodedSizeWithTag(1, value.places) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, PopPlaceList value) throws IOException {
        if (value.places != null) {
            PopPlace.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.places);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final PopPlaceList decode(ProtoReader reader) throws IOException {
        PopPlaceList$Builder builder = new PopPlaceList$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            // nextTag returns -1 once this message's bytes are used up.
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Unknown tags are read with the raw adapter for their wire encoding, so their
                // bytes survive a decode and encode round trip.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
                // Each repeated element arrives as its own tag-1 record, so two records give a
                // two-item list in wire order.
                builder.places.add(PopPlace.ADAPTER.decode(reader));
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final PopPlaceList redact(PopPlaceList value) {
        PopPlaceList$Builder builder = value.newBuilder();
        // Redacts each PopPlace with its own adapter, then discards the unknown fields.
        Internal.redactElements(builder.places, PopPlace.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}

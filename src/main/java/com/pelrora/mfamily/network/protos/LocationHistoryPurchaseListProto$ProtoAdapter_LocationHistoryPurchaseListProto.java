/*
 * Converts the purchase-list message to and from protobuf wire format. Every entry goes under
 * field tag 1 and is handled by the single-purchase adapter. Fields with any other tag are kept as
 * raw unknown fields, so they survive a decode followed by a re-encode. Decoding fills a builder
 * and ends with build(), so each nested entry must already have passed the single-purchase
 * required-field check while it was decoded.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class LocationHistoryPurchaseListProto$ProtoAdapter_LocationHistoryPurchaseListProto extends ProtoAdapter<LocationHistoryPurchaseListProto> {
    LocationHistoryPurchaseListProto$ProtoAdapter_LocationHistoryPurchaseListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, LocationHistoryPurchaseListProto.class);
    }

    @Override
    public final int encodedSize(LocationHistoryPurchaseListProto value) {
        // Counts the tagged size of every repeated entry plus the raw unknown-field bytes, which
        // matches exactly what encode writes.
        return LocationHistoryPurchaseProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.purchases) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, LocationHistoryPurchaseListProto value) throws IOException {
        if (value.purchases != null) {
            LocationHistoryPurchaseProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.purchases);
        }
        // Unknown fields are written after the known ones, so bytes kept from an earlier decode go
        // back out unchanged.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final LocationHistoryPurchaseListProto decode(ProtoReader reader) throws IOException {
        LocationHistoryPurchaseListProto$Builder builder = new LocationHistoryPurchaseListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            // nextTag returns -1 once the message's bytes are used up, and that is the only way
            // out of the loop.
            int nextTag = reader.nextTag();
            int tag = nextTag;
            if (nextTag != -1) {
                switch (tag) {
                    case 1:
                        // Each tag-1 occurrence adds one element, so a list of three purchases
                        // arrives as three separate tag-1 fields in order.
                        builder.purchases.add(LocationHistoryPurchaseProto.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            } else {
                reader.endMessage(token);
                return builder.build();
            }
        }
    }

    @Override
    public final LocationHistoryPurchaseListProto redact(LocationHistoryPurchaseListProto value) {
        LocationHistoryPurchaseListProto$Builder builder = value.newBuilder();
        // Each entry is redacted through its own adapter, and then the list's unknown fields are
        // dropped.
        Internal.redactElements(builder.purchases, LocationHistoryPurchaseProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}

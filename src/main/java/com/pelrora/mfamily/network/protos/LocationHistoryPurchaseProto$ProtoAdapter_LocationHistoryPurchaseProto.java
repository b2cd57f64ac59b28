/*
 * Converts one purchase record to and from protobuf wire format. user_id, start_timestamp and
 * end_timestamp use tags 1 to 3 as INT64, sku and token use tags 4 and 5 as strings, and the
 * consumed flag uses tag 6 as a bool. Unrecognised tags are kept as unknown fields. encodedSize
 * and encode must agree field by field, because the size becomes the length prefix when this
 * record is nested inside the list message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class LocationHistoryPurchaseProto$ProtoAdapter_LocationHistoryPurchaseProto extends ProtoAdapter<LocationHistoryPurchaseProto> {
    LocationHistoryPurchaseProto$ProtoAdapter_LocationHistoryPurchaseProto() {
        super(FieldEncoding.LENGTH_DELIMITED, LocationHistoryPurchaseProto.class);
    }

    @Override
    public final int encodedSize(LocationHistoryPurchaseProto value) {
        // An optional field adds 0 bytes when it is null, mirroring the null checks in encode.
        int i = value.purchase_is_consumed != null ? ProtoAdapter.BOOL.encodedSizeWithTag(6, value.purchase_is_consumed) : 0;
        // The three INT64 fields are sized without any null check. Instances built through the
        // builder always have them set.
        int encodedSizeWithTag = ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.start_timestamp) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.end_timestamp) + (value.purchase_sku != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.purchase_sku) : 0) + (value.purchase_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.purchase_token) : 0);
        return encodedSizeWithTag + i + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, LocationHistoryPurchaseProto value) throws IOException {
        // Fields are written in ascending tag order, 1 through 6, with unknown fields last.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id);
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.start_timestamp);
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.end_timestamp);
        if (value.purchase_sku != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.purchase_sku);
        }
        if (value.purchase_token != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.purchase_token);
        }
        if (value.purchase_is_consumed != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.purchase_is_consumed);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final LocationHistoryPurchaseProto decode(ProtoReader reader) throws IOException {
        LocationHistoryPurchaseProto$Builder builder = new LocationHistoryPurchaseProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            // A return value of -1 marks the end of this message's bytes and ends the loop.
            int nextTag = reader.nextTag();
            int tag = nextTag;
            if (nextTag != -1) {
                switch (tag) {
                    case 1:
                        // If a tag appears more than once, the setter overwrites the earlier
                        // value, so the last occurrence wins.
                        builder.user_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.start_timestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.end_timestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.purchase_sku(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.purchase_token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.purchase_is_consumed(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // Any other tag is read using its own wire encoding and stored raw, so
                        // re-encoding writes it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            } else {
                reader.endMessage(token);
                // build() throws here if tag 1, 2 or 3 never appeared in the input.
                return builder.build();
            }
        }
    }

    @Override
    public final LocationHistoryPurchaseProto redact(LocationHistoryPurchaseProto value) {
        LocationHistoryPurchaseProto$Builder builder = value.newBuilder();
        // Only the unknown fields are removed; all six known fields are carried over unchanged.
        builder.clearUnknownFields();
        return builder.build();
    }
}

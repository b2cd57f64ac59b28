/*
 * Serializes WifiScanResult: time is an int32 at tag 1, and each WifiInfo is its own
 * length-delimited entry under tag 2, using the repeated form of WifiInfo.ADAPTER. decode gathers
 * entries into the builder's list one tag at a time, and encode writes them in list order, so the
 * order is kept across a round trip. Redaction goes into each entry before dropping the outer
 * unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class WifiScanResult$ProtoAdapter_WifiScanResult extends ProtoAdapter<WifiScanResult> {
    WifiScanResult$ProtoAdapter_WifiScanResult() {
        super(FieldEncoding.LENGTH_DELIMITED, WifiScanResult.class);
    }

    @Override
    public final int encodedSize(WifiScanResult wifiScanResult) {
        // The repeated adapter adds up each element's tagged size, so an empty list adds 0.
        return ProtoAdapter.INT32.encodedSizeWithTag(1, wifiScanResult.time) + WifiInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, wifiScanResult.wifi) + wifiScanResult.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, WifiScanResult wifiScanResult) throws IOException {
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 1, wifiScanResult.time);
        if (wifiScanResult.wifi != null) {
            WifiInfo.ADAPTER.asRepeated().encodeWithTag(protoWriter, 2, wifiScanResult.wifi);
        }
        protoWriter.writeBytes(wifiScanResult.unknownFields());
    }

    @Override
    public final WifiScanResult decode(ProtoReader protoReader) throws IOException {
        WifiScanResult$Builder wifiScanResult$Builder = new WifiScanResult$Builder();
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    wifiScanResult$Builder.time(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 2:
                    // Each tag-2 occurrence carries one entry, which is appended rather than
                    // replacing earlier ones, so entries build up in the order they arrive.
                    wifiScanResult$Builder.wifi.add(WifiInfo.ADAPTER.decode(protoReader));
                    break;
                default:
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    wifiScanResult$Builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        protoReader.endMessage(beginMessage);
        // build throws if tag 1 never appeared in the input.
        return wifiScanResult$Builder.build();
    }

    @Override
    public final WifiScanResult redact(WifiScanResult wifiScanResult) {
        WifiScanResult$Builder newBuilder = wifiScanResult.newBuilder();
        // Replaces each entry in the builder's list with its redacted form, which strips that
        // entry's unknown fields; the list is a mutable copy made by newBuilder, so the original
        // message is not affected.
        Internal.redactElements(newBuilder.wifi, WifiInfo.ADAPTER);
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}

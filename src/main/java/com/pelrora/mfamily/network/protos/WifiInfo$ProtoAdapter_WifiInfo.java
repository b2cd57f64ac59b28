/*
 * Reads and writes WifiInfo in protobuf format: bssid is a string at tag 1, level is an int32 at
 * tag 2, and the optional frequency is an int32 at tag 3. encodedSize mirrors encode, including
 * skipping frequency when it is null, so the computed length matches the bytes written. decode
 * collects values into a builder and relies on its build() to reject a message that lacks bssid or
 * level.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class WifiInfo$ProtoAdapter_WifiInfo extends ProtoAdapter<WifiInfo> {
    WifiInfo$ProtoAdapter_WifiInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, WifiInfo.class);
    }

    @Override
    public final int encodedSize(WifiInfo wifiInfo) {
        // The null check on frequency keeps the optional field out of the size, because encode
        // omits it in the same case.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, wifiInfo.bssid) + ProtoAdapter.INT32.encodedSizeWithTag(2, wifiInfo.level) + (wifiInfo.frequency != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, wifiInfo.frequency) : 0) + wifiInfo.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, WifiInfo wifiInfo) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, wifiInfo.bssid);
        // bssid and level are written without null checks, because messages from the builder or
        // the decoder always carry them.
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, wifiInfo.level);
        if (wifiInfo.frequency != null) {
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 3, wifiInfo.frequency);
        }
        protoWriter.writeBytes(wifiInfo.unknownFields());
    }

    @Override
    public final WifiInfo decode(ProtoReader protoReader) throws IOException {
        WifiInfo$Builder wifiInfo$Builder = new WifiInfo$Builder();
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            // A value of -1 marks the end of this message's bytes.
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    wifiInfo$Builder.bssid(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 2:
                    // If the tag repeats, the later value replaces the earlier one.
                    wifiInfo$Builder.level(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 3:
                    wifiInfo$Builder.frequency(ProtoAdapter.INT32.decode(protoReader));
                    break;
                default:
                    // Unknown tags are decoded according to their wire encoding and stored, so
                    // they survive re-encoding.
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    wifiInfo$Builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        protoReader.endMessage(beginMessage);
        return wifiInfo$Builder.build();
    }

    @Override
    public final WifiInfo redact(WifiInfo wifiInfo) {
        WifiInfo$Builder newBuilder = wifiInfo.newBuilder();
        // Only the unknown fields are removed; bssid, level and frequency are kept as they are.
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}

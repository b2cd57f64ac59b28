/*
 * Encodes and decodes PaymentProto on the protobuf wire: field 1 is the receipt string and any
 * other tag is kept as an unknown field. decode feeds a new builder and calls build, so input with
 * no field 1 is rejected rather than producing a message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class PaymentProto$ProtoAdapter_PaymentProto extends ProtoAdapter<PaymentProto> {
    PaymentProto$ProtoAdapter_PaymentProto() {
        super(FieldEncoding.LENGTH_DELIMITED, PaymentProto.class);
    }

    public final int encodedSize(PaymentProto paymentProto) {
        // Must agree with encode byte for byte: the tagged receipt plus the saved unknown bytes.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, paymentProto.receipt) + paymentProto.unknownFields().size();
    }

    public final void encode(ProtoWriter writer, PaymentProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.receipt);
        writer.writeBytes(value.unknownFields());
    }

    public final PaymentProto decode(ProtoReader reader) throws IOException {
        PaymentProto$Builder result = new PaymentProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                result.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
                // If field 1 appears more than once, each read overwrites the previous receipt, so
                // the last one wins.
                result.receipt(ProtoAdapter.STRING.decode(reader));
            }
        }
        reader.endMessage(token);
        return result.build();
    }

    public final PaymentProto redact(PaymentProto paymentProto) {
        PaymentProto$Builder builder = paymentProto.newBuilder();
        // Only unknown fields are removed; the receipt is left as it was.
        builder.clearUnknownFields();
        return builder.build();
    }
}

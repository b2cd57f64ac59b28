/*
 * Immutable message carrying a single required receipt string plus any unknown fields preserved
 * from decoding. ADAPTER does the wire work, newBuilder hands the values back to a
 * PaymentProto$Builder for changes, and equals and hashCode compare both the receipt and the
 * unknown fields while toString shows only the receipt.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class PaymentProto extends Message<PaymentProto, PaymentProto$Builder> {
    public static final ProtoAdapter<PaymentProto> ADAPTER = new PaymentProto$ProtoAdapter_PaymentProto();

    public static final String DEFAULT_RECEIPT = "";
    private static final long serialVersionUID = 0L;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String receipt;

    /**
     * Builds a message with no unknown fields.
     */
    public PaymentProto(String receipt) {
        this(receipt, ByteString.EMPTY);
    }

    public PaymentProto(String receipt, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.receipt = receipt;
    }

    public final PaymentProto$Builder newBuilder() {
        PaymentProto$Builder builder = new PaymentProto$Builder();
        builder.receipt = this.receipt;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PaymentProto)) {
            return false;
        }
        PaymentProto o = (PaymentProto) other;
        // Unknown bytes take part in equality alongside the receipt.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(this.receipt, o.receipt);
    }

    public final int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            // Cached in the inherited hashCode field, where 0 means not yet computed; a null
            // receipt contributes 0.
            i = unknownFields().hashCode() * 37 + (this.receipt != null ? this.receipt.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.receipt != null) {
            builder.append(", receipt=").append(this.receipt);
        }
        // The leading ", " is replaced by the prefix, so receipt r1 prints as
        // PaymentProto{receipt=r1} and a null receipt prints as PaymentProto{}.
        return builder.replace(0, 2, "PaymentProto{").append('}').toString();
    }
}

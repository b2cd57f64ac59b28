/*
 * Accumulates the receipt string for a PaymentProto, along with any unknown fields added during
 * decode; build refuses to create the message until receipt is set.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class PaymentProto$Builder extends Message.Builder<PaymentProto, PaymentProto$Builder> {
    public String receipt;

    public final PaymentProto$Builder receipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public final PaymentProto build() {
        if (this.receipt == null) {
            throw Internal.missingRequiredFields(this.receipt, "receipt");
        }
        return new PaymentProto(this.receipt, buildUnknownFields());
    }
}

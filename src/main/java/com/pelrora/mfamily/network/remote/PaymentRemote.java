/*
 * Wraps a single receipt string sent as JSON under the receipt key. Equality, hash and text form
 * depend on that one value alone.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class PaymentRemote {
    @SerializedName("receipt")
    private final String receipt;

    public PaymentRemote(String receipt) {
        this.receipt = receipt;
    }

    /**
     * Gives Gson a no-argument constructor. receipt starts null and is replaced only when the JSON
     * holds the key.
     */
    private PaymentRemote() {
        this(null);
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof PaymentRemote) {
                PaymentRemote that = (PaymentRemote)other;
                if(Intrinsics.areEqual(this.receipt, that.receipt)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        String value = this.receipt;
        // A null receipt hashes to 0. Otherwise the hash is String.hashCode of the receipt.
        return value != null?value.hashCode():0;
    }

    @Override
    public final String toString() {
        return "PaymentRemote(receipt=" + this.receipt + ")";
    }
}

/*
 * Holds the phone number string while a PhoneNumberProto is assembled by hand or by the adapter's
 * decode; build fails if phoneNumber is still null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class PhoneNumberProto$Builder extends Message.Builder<PhoneNumberProto, PhoneNumberProto$Builder> {
    public String phoneNumber;

    public final PhoneNumberProto$Builder phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public final PhoneNumberProto build() {
        if (this.phoneNumber == null) {
            throw Internal.missingRequiredFields(this.phoneNumber, "phoneNumber");
        }
        return new PhoneNumberProto(this.phoneNumber, buildUnknownFields());
    }
}

/*
 * Immutable message with one required phone number string and any unknown fields kept from the
 * wire. ADAPTER handles encoding and decoding, newBuilder copies the values into a
 * PhoneNumberProto$Builder for changes, and build on that builder makes a new instance.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class PhoneNumberProto extends Message<PhoneNumberProto, PhoneNumberProto$Builder> {
    public static final ProtoAdapter<PhoneNumberProto> ADAPTER = new PhoneNumberProto$ProtoAdapter_PhoneNumber();

    public static final String DEFAULT_PHONENUMBER = "";
    private static final long serialVersionUID = 0L;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final String phoneNumber;

    /**
     * Convenience constructor with no unknown fields.
     */
    public PhoneNumberProto(String phoneNumber) {
        this(phoneNumber, ByteString.EMPTY);
    }

    public PhoneNumberProto(String phoneNumber, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.phoneNumber = phoneNumber;
    }

    public final PhoneNumberProto$Builder newBuilder() {
        PhoneNumberProto$Builder builder = new PhoneNumberProto$Builder();
        builder.phoneNumber = this.phoneNumber;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PhoneNumberProto)) {
            return false;
        }
        PhoneNumberProto o = (PhoneNumberProto) other;
        // Equality also compares unknown fields, so the same number decoded from payloads with
        // different extra fields is not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(this.phoneNumber, o.phoneNumber);
    }

    public final int hashCode() {
        int i = this.hashCode;
        // Hash cached in the inherited hashCode field; 0 means not yet computed, so a real hash of
        // 0 is recomputed each call, and a null number adds 0.
        if (i == 0) {
            i = unknownFields().hashCode() * 37
                    + (this.phoneNumber != null ? this.phoneNumber.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.phoneNumber != null) {
            builder.append(", phoneNumber=").append(this.phoneNumber);
        }
        // The prefix written here is PhoneNumber{, not the class name; a number stored as 12345
        // prints as PhoneNumber{phoneNumber=12345}.
        return builder.replace(0, 2, "PhoneNumber{").append('}').toString();
    }
}

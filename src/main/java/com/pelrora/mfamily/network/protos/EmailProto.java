/*
 * Immutable message wrapping one required email string together with any unknown fields read from
 * the wire. It is made by EmailProto$Builder or by the constructors and is serialized through
 * ADAPTER. newBuilder() copies both the address and the unknown bytes back into a builder for
 * editing.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class EmailProto extends Message<EmailProto, EmailProto$Builder> {
    public static final ProtoAdapter<EmailProto> ADAPTER = new EmailProto$ProtoAdapter_Email();
    /**
     * Nothing shown applies this default; a missing email makes build() throw instead.
     */
    public static final String DEFAULT_EMAIL = "";
    private static final long serialVersionUID = 0L;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final String email;

    public EmailProto(String email) {
        this(email, ByteString.EMPTY);
    }

    /**
     * No null check happens here; only the builder enforces that email is present.
     */
    public EmailProto(String email, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.email = email;
    }

    @Override
    public final EmailProto$Builder newBuilder() {
        EmailProto$Builder builder = new EmailProto$Builder();
        builder.email = email;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EmailProto)) return false;
        EmailProto o = (EmailProto) other;
        // Two messages with the same address but different unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(email, o.email);
    }

    @Override
    public final int hashCode() {
        // Cached in Message's hashCode field. The result is the unknown-field hash times 37 plus
        // the address's hash, or plus 0 when email is null.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (email != null ? email.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (email != null) builder.append(", email=").append(email);
        // For email "x" the output is "Email{email=x}"; for a null email it is "Email{}".
        return builder.replace(0, 2, "Email{").append('}').toString();
    }
}

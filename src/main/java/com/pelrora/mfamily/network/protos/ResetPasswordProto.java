/*
 * Immutable protobuf message holding one required email string under tag 1. The constructors store
 * the email unchecked, so the required rule comes from the builder's build, which decode also goes
 * through. newBuilder copies the email and unknown fields back into a builder, and equals and
 * hashCode also compare the unknown fields kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class ResetPasswordProto extends Message<ResetPasswordProto, ResetPasswordProto$Builder> {
    public static final String DEFAULT_EMAIL = "";
    public static final ProtoAdapter<ResetPasswordProto> ADAPTER = new ResetPasswordProto$ProtoAdapter_ResetPasswordProto();
    private static final long serialVersionUID = 0;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String email;

    public ResetPasswordProto(String email) {
        this(email, ByteString.EMPTY);
    }

    public ResetPasswordProto(String email, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.email = email;
    }

    @Override
    public final ResetPasswordProto$Builder newBuilder() {
        ResetPasswordProto$Builder builder = new ResetPasswordProto$Builder();
        // For a message that has an email, calling build on the unchanged builder gives an equal
        // message.
        builder.email = this.email;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ResetPasswordProto)) {
            return false;
        }
        ResetPasswordProto o = (ResetPasswordProto) other;
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.email, o.email);
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // With unknown-field hash U and email hash E, the result is U * 37 + E, where a null email
        // counts as 0. The result is cached unless it is zero.
        int result2 = (unknownFields().hashCode() * 37) + (this.email != null ? this.email.hashCode() : 0);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.email != null) {
            builder.append(", email=").append(this.email);
        }
        // Prints "ResetPasswordProto{email=...}" by replacing the leading ", " with the prefix,
        // and the email appears in full.
        return builder.replace(0, 2, "ResetPasswordProto{").append('}').toString();
    }
}

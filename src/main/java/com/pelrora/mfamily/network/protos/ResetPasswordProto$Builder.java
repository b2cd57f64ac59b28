/*
 * Builder for ResetPasswordProto, whose one field, email, is required. The setter takes any value,
 * null included, and build refuses to create the message without an email.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class ResetPasswordProto$Builder extends Message.Builder<ResetPasswordProto, ResetPasswordProto$Builder> {
    public String email;

    public final ResetPasswordProto$Builder email(String email) {
        this.email = email;
        return this;
    }

    @Override // com.squareup.wire.Message.Builder
    public final ResetPasswordProto build() {
        // Throws an exception naming "email" when it is unset, so decoding bytes that lack tag 1
        // also fails here.
        if (!(this.email != null)) {
            throw Internal.missingRequiredFields(this.email, "email");
        }
        return new ResetPasswordProto(this.email, buildUnknownFields());
    }
}

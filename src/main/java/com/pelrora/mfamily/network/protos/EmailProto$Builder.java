/*
 * Holds a single required email string and builds an EmailProto from it, refusing to build while
 * the string is null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class EmailProto$Builder extends Message.Builder<EmailProto, EmailProto$Builder> {
    public String email;

    public EmailProto$Builder() {
    }

    public final EmailProto$Builder email(String email) {
        this.email = email;
        return this;
    }

    @Override
    public final EmailProto build() {
        if (email == null) {
            // An empty string passes this check; only a missing value fails.
            throw Internal.missingRequiredFields(email, "email");
        }
        return new EmailProto(email, super.buildUnknownFields());
    }
}

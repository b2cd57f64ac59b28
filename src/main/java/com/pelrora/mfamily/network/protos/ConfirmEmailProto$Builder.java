/*
 * Holds the code and password strings and builds a ConfirmEmailProto only once both required
 * values are set, with setters returning the builder for chaining.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class ConfirmEmailProto$Builder extends Message.Builder<ConfirmEmailProto, ConfirmEmailProto$Builder> {
    public String code;
    public String password;

    @Override
    public final ConfirmEmailProto build() {
        // If either field is still null, this throws an exception naming the missing one, so
        // decoding input that lacks tag 1 or tag 2 also fails here.
        if (this.code == null || this.password == null) {
            throw Internal.missingRequiredFields(this.code, "code", this.password, "password");
        }
        return new ConfirmEmailProto(this.code, this.password, buildUnknownFields());
    }

    public final ConfirmEmailProto$Builder code(String code) {
        this.code = code;
        return this;
    }

    public final ConfirmEmailProto$Builder password(String password) {
        this.password = password;
        return this;
    }
}

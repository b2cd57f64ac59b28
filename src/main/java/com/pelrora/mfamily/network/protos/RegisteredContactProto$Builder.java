/*
 * Builder for RegisteredContactProto, which has two required fields. The setters accept any value,
 * and the check for missing values happens only in build.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class RegisteredContactProto$Builder extends Message.Builder<RegisteredContactProto, RegisteredContactProto$Builder> {
    public String contact_id;
    public Long user_id;

    public final RegisteredContactProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final RegisteredContactProto$Builder contact_id(String contact_id) {
        this.contact_id = contact_id;
        return this;
    }

    @Override
    public final RegisteredContactProto build() {
        // If either field is still null, this throws and names each missing field, for example
        // only "user_id" when just contact_id was set.
        if (this.user_id == null || this.contact_id == null) {
            throw Internal.missingRequiredFields(this.user_id, "user_id", this.contact_id, "contact_id");
        }
        return new RegisteredContactProto(this.user_id, this.contact_id, buildUnknownFields());
    }
}

/*
 * Mutable holder for the five SOS contact fields: each setter stores its value unchecked and
 * returns the builder for chaining, and build() hands the current values plus collected unknown
 * fields to SosContactProto's full constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;

public final class SosContactProto$Builder extends Message.Builder<SosContactProto, SosContactProto$Builder> {
    public Long contact_id;
    public String email;
    public String name;
    public String phone;
    public Long user_id;

    public final SosContactProto$Builder name(String str) {
        this.name = str;
        return this;
    }

    public final SosContactProto$Builder email(String str) {
        this.email = str;
        return this;
    }

    public final SosContactProto$Builder phone(String str) {
        this.phone = str;
        return this;
    }

    public final SosContactProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final SosContactProto$Builder contact_id(Long contact_id) {
        this.contact_id = contact_id;
        return this;
    }

    @Override
    public final SosContactProto build() {
        // Fields never set stay null and reach the message as null, which the adapter then leaves
        // out of the encoding.
        return new SosContactProto(this.name, this.email, this.phone, this.user_id, this.contact_id, buildUnknownFields());
    }
}

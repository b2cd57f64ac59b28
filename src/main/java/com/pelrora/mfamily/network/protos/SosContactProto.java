/*
 * Immutable SOS contact message with optional name, email and phone strings and optional user_id
 * and contact_id numbers, each null when absent, plus unknown fields carried over from decoding.
 * Values enter through the constructors, SosContactProto$Builder.build() or ADAPTER.decode, and
 * newBuilder() copies them back out for editing. equals, hashCode and toString all treat null as a
 * field that is not set.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class SosContactProto extends Message<SosContactProto, SosContactProto$Builder> {
    public static final ProtoAdapter<SosContactProto> ADAPTER = new SosContactProto$ProtoAdapter_SosContactProto();
    /**
     * Fields left unset stay null rather than taking these values, and the shown encode, equality
     * and text code test for null, not for these defaults.
     */
    public static final Long DEFAULT_CONTACT_ID = Long.valueOf(0);
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_PHONE = "";
    public static final Long DEFAULT_USER_ID = Long.valueOf(0);
    private static final long serialVersionUID = 0;
    /**
     * These tags match the ones ProtoAdapter_SosContactProto uses when reading and writing.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 5)
    public final Long contact_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String email;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String name;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String phone;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 4)
    public final Long user_id;

    public SosContactProto(String name, String email, String phone, Long user_id, Long contact_id) {
        this(name, email, phone, user_id, contact_id, ByteString.EMPTY);
    }

    /**
     * Values are stored as given without checks, so empty strings and 0 are kept distinct from
     * null.
     */
    public SosContactProto(String name, String email, String phone, Long user_id, Long contact_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.user_id = user_id;
        this.contact_id = contact_id;
    }

    @Override
    public final SosContactProto$Builder newBuilder() {
        SosContactProto$Builder builder = new SosContactProto$Builder();
        builder.name = this.name;
        builder.email = this.email;
        builder.phone = this.phone;
        builder.user_id = this.user_id;
        builder.contact_id = this.contact_id;
        // Unknown fields are carried over so a rebuilt message still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SosContactProto)) {
            return false;
        }
        SosContactProto o = (SosContactProto) other;
        // A field that is null on one side and set on the other makes the messages unequal, and
        // unknown bytes are compared as well.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.name, o.name) || !Internal.equals(this.email, o.email) || !Internal.equals(this.phone, o.phone) || !Internal.equals(this.user_id, o.user_id) || !Internal.equals(this.contact_id, o.contact_id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed. The fields fold
        // in as unknown fields, name, email, phone, user_id and contact_id, each step multiplying
        // the running value by 37, with null adding 0.
        int i = this.hashCode;
        if (i == 0) {
            i = (unknownFields().hashCode() * 37) + (this.name != null ? this.name.hashCode() : 0);
            i = ((i * 37) + (this.email != null ? this.email.hashCode() : 0)) * 37;
            i += (this.phone != null ? this.phone.hashCode() : 0);
            i = ((i * 37) + (this.user_id != null ? this.user_id.hashCode() : 0)) * 37;
            i += this.contact_id != null ? this.contact_id.hashCode() : 0;
            this.hashCode = i;
        }
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.name != null) {
            builder.append(", name=").append(this.name);
        }
        if (this.email != null) {
            builder.append(", email=").append(this.email);
        }
        if (this.phone != null) {
            builder.append(", phone=").append(this.phone);
        }
        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }
        if (this.contact_id != null) {
            builder.append(", contact_id=").append(this.contact_id);
        }
        // With only name "Ann" set, the builder holds ", name=Ann" and the result is
        // "SosContactProto{name=Ann}", and with nothing set it is "SosContactProto{}".
        return builder.replace(0, 2, "SosContactProto{").append('}').toString();
    }
}

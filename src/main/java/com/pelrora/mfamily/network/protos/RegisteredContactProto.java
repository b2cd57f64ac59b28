/*
 * Immutable protobuf message pairing a numeric user_id (tag 1) with a string contact_id (tag 2),
 * both marked required. The constructors store the values without checks, so the required rule is
 * enforced only when a builder or decode creates the message. newBuilder copies the fields back
 * out, and equals and hashCode also cover the unknown fields kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class RegisteredContactProto extends Message<RegisteredContactProto, RegisteredContactProto$Builder> {
    public static final String DEFAULT_CONTACT_ID = "";
    public static final Long DEFAULT_USER_ID = 0L;
    public static final ProtoAdapter<RegisteredContactProto> ADAPTER = new RegisteredContactProto$ProtoAdapter_RegisteredContact();
    private static final long serialVersionUID = 0;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String contact_id;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long user_id;

    /**
     * The parameters follow tag order, user_id first, which differs from the order in which the
     * fields are declared.
     */
    public RegisteredContactProto(Long user_id, String contact_id) {
        this(user_id, contact_id, ByteString.EMPTY);
    }

    public RegisteredContactProto(Long user_id, String contact_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.contact_id = contact_id;
    }

    @Override
    public final RegisteredContactProto$Builder newBuilder() {
        RegisteredContactProto$Builder builder = new RegisteredContactProto$Builder();
        builder.user_id = this.user_id;
        builder.contact_id = this.contact_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegisteredContactProto)) {
            return false;
        }
        RegisteredContactProto o = (RegisteredContactProto) other;
        // Unknown fields must match too, so two messages with the same user_id and contact_id
        // differ if only one was decoded with extra tags.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.user_id, o.user_id) && Internal.equals(this.contact_id, o.contact_id);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Folds the hashes in a fixed order, (U * 37 + user_id hash) * 37 + contact_id hash, where
        // a null field counts as 0. For example, a user_id of 5 contributes a hash of 5.
        int result2 = (unknownFields().hashCode() * 37) + (this.user_id != null ? this.user_id.hashCode() : 0);
        if (this.contact_id != null) {
            i = this.contact_id.hashCode();
        }
        int result3 = (result2 * 37) + i;
        this.hashCode = result3;
        return result3;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }
        if (this.contact_id != null) {
            builder.append(", contact_id=").append(this.contact_id);
        }
        // A message with both fields null prints as "RegisteredContact{}", because replacing the
        // first two characters of an empty builder just inserts the prefix.
        return builder.replace(0, 2, "RegisteredContact{").append('}').toString();
    }
}

/*
 * Immutable protobuf message carrying a repeated list of RegisteredContactProto entries under tag
 * 1. The static ADAPTER does the byte encoding, and newBuilder copies the list and unknown fields
 * into a fresh builder for edits. equals and hashCode compare both the list and the unknown fields
 * kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class RegisteredContactListProto extends Message<RegisteredContactListProto, RegisteredContactListProto$Builder> {
    public static final ProtoAdapter<RegisteredContactListProto> ADAPTER = new RegisteredContactListProto$ProtoAdapter_RegisteredContactList();
    private static final long serialVersionUID = 0;

    @WireField(adapter = "GeoZilla.proto.v1.RegisteredContactProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<RegisteredContactProto> registered_contact;

    public RegisteredContactListProto(List<RegisteredContactProto> registered_contact) {
        this(registered_contact, ByteString.EMPTY);
    }

    public RegisteredContactListProto(List<RegisteredContactProto> registered_contact, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Stores an immutable copy of the given list, so the message can't change after
        // construction even if the caller's list does.
        this.registered_contact = Internal.immutableCopyOf("registered_contact", registered_contact);
    }

    @Override
    public final RegisteredContactListProto$Builder newBuilder() {
        RegisteredContactListProto$Builder builder = new RegisteredContactListProto$Builder();
        // The builder gets its own editable list, so edits made through the builder leave this
        // message's list untouched.
        builder.registered_contact = Internal.copyOf("registered_contact", this.registered_contact);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegisteredContactListProto)) {
            return false;
        }
        RegisteredContactListProto o = (RegisteredContactListProto) other;
        // Two lists holding the same contacts in a different order are not equal, because List
        // equality depends on order.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.registered_contact, o.registered_contact);
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // With unknown-field hash U and list hash L, the result is U * 37 + L, which is cached in
        // the inherited field unless it comes out zero.
        int result2 = (unknownFields().hashCode() * 37) + (this.registered_contact != null ? this.registered_contact.hashCode() : 1);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.registered_contact != null) {
            builder.append(", registered_contact=").append(this.registered_contact);
        }
        // Drops the leading ", " and puts "RegisteredContactList{" in front, giving for example
        // "RegisteredContactList{registered_contact=[...]}".
        return builder.replace(0, 2, "RegisteredContactList{").append('}').toString();
    }
}

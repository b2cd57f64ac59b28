/*
 * Immutable protobuf message holding an ordered list of contact messages plus any unknown field
 * bytes. It is built through ContactListProto$Builder or decoded by ADAPTER, and newBuilder copies
 * the contents back for editing. equals and hashCode cover the list and the unknown bytes.
 * toString labels the output "Contacts" rather than using the class name.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class ContactListProto extends Message<ContactListProto, ContactListProto$Builder> {
    public static final ProtoAdapter<ContactListProto> ADAPTER = new ContactListProto$ProtoAdapter_Contacts();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.Contact#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<ContactProto> contact;

    public ContactListProto(List<ContactProto> contact) {
        this(contact, ByteString.EMPTY);
    }

    public ContactListProto(List<ContactProto> contact, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.contact = Internal.immutableCopyOf("contact", contact);
    }

    @Override
    public ContactListProto$Builder newBuilder() {
        ContactListProto$Builder builder = new ContactListProto$Builder();
        builder.contact = Internal.copyOf("contact", this.contact);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ContactListProto)) {
            return false;
        }
        ContactListProto o = (ContactListProto) other;
        // Two messages are equal only when their unknown bytes and their contact lists match
        // element by element.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.contact, o.contact);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field with 0 meaning not yet computed, so a real
        // result of 0 is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // For an unknown-bytes hash u and list hash L the result is u*37+L; a null list counts as
        // 1.
        int result2 = (unknownFields().hashCode() * 37) + (this.contact != null ? this.contact.hashCode() : 1);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.contact != null) {
            builder.append(", contact=").append(this.contact);
        }
        // The leading ", " is swapped for the label: ", contact=[x]" becomes
        // "Contacts{contact=[x]}", and an empty buffer gives "Contacts{}".
        return builder.replace(0, 2, "Contacts{").append('}').toString();
    }
}

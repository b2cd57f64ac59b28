/*
 * Immutable message holding a repeated list of SOS contacts under tag 1, plus unknown fields kept
 * from decoding. Instances come from the constructors, from SosContactListProto$Builder.build() or
 * from ADAPTER.decode. newBuilder() goes the other way, so a copy can be edited and rebuilt.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class SosContactListProto extends Message<SosContactListProto, SosContactListProto$Builder> {
    public static final ProtoAdapter<SosContactListProto> ADAPTER = new SosContactListProto$ProtoAdapter_SosContactListProto();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.SosContactProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<SosContactProto> sos_contacts;

    public SosContactListProto(List<SosContactProto> sosContacts) {
        this(sosContacts, ByteString.EMPTY);
    }

    public SosContactListProto(List<SosContactProto> sosContacts, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.sos_contacts = Internal.immutableCopyOf("sos_contacts", sosContacts);
    }

    @Override
    public final SosContactListProto$Builder newBuilder() {
        SosContactListProto$Builder builder = new SosContactListProto$Builder();
        builder.sos_contacts = Internal.copyOf("sos_contacts", this.sos_contacts);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SosContactListProto)) {
            return false;
        }
        SosContactListProto o = (SosContactListProto) other;
        // Equal only when both the contact lists and the unknown-field bytes match, so two
        // messages with the same contacts but different unknown fields are not equal.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.sos_contacts, o.sos_contacts)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so a hash that truly comes out 0 is recomputed on each call.
        int i = this.hashCode;
        if (i == 0) {
            i = (unknownFields().hashCode() * 37) + (this.sos_contacts != null ? this.sos_contacts.hashCode() : 1);
            this.hashCode = i;
        }
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.sos_contacts != null) {
            builder.append(", sos_contacts=").append(this.sos_contacts);
        }
        // replace(0, 2, ...) swaps the leading ", " for the class prefix, so sos_contacts=[a]
        // becomes "SosContactListProto{sos_contacts=[a]}", and an empty builder gives
        // "SosContactListProto{}".
        return builder.replace(0, 2, "SosContactListProto{").append('}').toString();
    }
}

/*
 * Collects SOS contacts and any unknown fields, then build() passes them to the
 * SosContactListProto constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class SosContactListProto$Builder extends Message.Builder<SosContactListProto, SosContactListProto$Builder> {
    public List<SosContactProto> sos_contacts = Internal.newMutableList();

    /**
     * Rejects a list with null elements, then keeps the caller's list itself, so changes to it
     * before build() are seen.
     */
    public final SosContactListProto$Builder sos_contacts(List<SosContactProto> list) {
        Internal.checkElementsNotNull(list);
        this.sos_contacts = list;
        return this;
    }

    @Override
    public final SosContactListProto build() {
        return new SosContactListProto(this.sos_contacts, buildUnknownFields());
    }
}

/*
 * Builder for RegisteredContactListProto. Its public list starts empty and mutable, so the
 * adapter's decode can append contacts one at a time before build makes the immutable message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class RegisteredContactListProto$Builder extends Message.Builder<RegisteredContactListProto, RegisteredContactListProto$Builder> {
    public List<RegisteredContactProto> registered_contact = Internal.newMutableList();

    /**
     * Rejects null elements but keeps the caller's list object as it is, and build copies it
     * later.
     */
    public final RegisteredContactListProto$Builder registered_contact(List<RegisteredContactProto> registered_contact) {
        Internal.checkElementsNotNull(registered_contact);
        this.registered_contact = registered_contact;
        return this;
    }

    @Override
    public final RegisteredContactListProto build() {
        return new RegisteredContactListProto(this.registered_contact, buildUnknownFields());
    }
}

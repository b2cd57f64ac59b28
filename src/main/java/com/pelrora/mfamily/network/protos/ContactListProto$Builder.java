/*
 * Collects contact messages in a mutable list and turns them into a ContactListProto; the decoder
 * appends to the list directly, while callers may replace it through the setter.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class ContactListProto$Builder extends Message.Builder<ContactListProto, ContactListProto$Builder> {
    public List<ContactProto> contact = Internal.newMutableList();

    @Override
    public final ContactListProto build() {
        return new ContactListProto(this.contact, buildUnknownFields());
    }

    /**
     * Rejects a list that contains null elements before storing it, and returns this builder so
     * calls can be chained.
     */
    public final ContactListProto$Builder contact(List<ContactProto> contact) {
        Internal.checkElementsNotNull(contact);
        this.contact = contact;
        return this;
    }
}

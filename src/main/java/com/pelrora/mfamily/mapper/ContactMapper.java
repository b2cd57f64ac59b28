/*
 * Converts local contacts into ContactRemote bodies for upload; the conversion runs one way only.
 * Each contact yields one remote object, with email and phone each wrapped as a single-element
 * list when present.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.chat.ContactSync;
import com.pelrora.mfamily.network.remote.ContactRemote;
import com.pelrora.mfamily.storage.model.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ContactMapper {

    public static final ContactMapper instance = new ContactMapper();

    private ContactMapper() {
    }

    public static List<ContactRemote> toRemote(List<Contact> contacts) {
        Intrinsics.checkParameterIsNotNull(contacts, "contacts");
        Iterable<Contact> contactItems = contacts;
        // Pre-sized to the input's size, or to 10 if that size is unknown.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(contactItems, 10));
        for (Contact element : contactItems) {
            Contact contact = element;
            Intrinsics.checkParameterIsNotNull(contact, "contact");
            ContactRemote contactRemote = new ContactRemote(contact.getHex(), contact.getName(), contact.getIconURI(), (byte) 0);
            String email = contact.getEmail();
            // When the email is null, setEmails is not called, so the field keeps whatever
            // ContactRemote's constructor set.
            if (email != null) {
                contactRemote.setEmails(CollectionsKt.listOf(email));
            }
            if (contact.getPhoneNumber() != null) {
                ContactSync contactSync = ContactSync.INSTANCE;
                String phoneNumber = contact.getPhoneNumber();
                // The getter is called again after the guard above, so the value is checked a
                // second time before use. A null here throws NullPointerException.
                if (phoneNumber == null) {
                    Intrinsics.throwNpe();
                }
                // The phone goes through ContactSync.extractDigits before it is sent, and it is
                // sent as a one-element list.
                contactRemote.setPhones(CollectionsKt.listOf(ContactSync.extractDigits(phoneNumber)));
            }
            destination.add(contactRemote);
        }
        return (List) destination;
    }
}

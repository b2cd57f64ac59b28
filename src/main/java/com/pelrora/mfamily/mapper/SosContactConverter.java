/*
 * Converts SOS contacts between the local SosContact model and the server's SosContactRemote.
 * Outgoing contacts get the current user from ControllersProvider as owner. They carry their own
 * user id only when it differs from their network id. Incoming contacts get a hex key from
 * ContactSync.getContactHex, built from email, phone and user id, and the local network id is the
 * hash of that key.
 */
package com.pelrora.mfamily.mapper;

import android.support.annotation.NonNull;

import com.pelrora.mfamily.chat.ContactSync;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.remote.SosContactRemote;
import com.pelrora.mfamily.storage.model.SosContact;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.List;

public final class SosContactConverter {

    private SosContactConverter() {
    }

    public static List<SosContactRemote> toSosContactRemotes(@NonNull final List<SosContact> contacts) {
        List<SosContactRemote> sosContactRemotes = new ArrayList<>(contacts.size());
        for (SosContact contact : contacts) {
            SosContactRemote sosContactRemote = new SosContactRemote(contact.getName(), contact.getEmail(),
                    contact.getPhoneNumber());
            // When the user id equals the network id, no user id is set on the remote object.
            if (contact.getUserId() != contact.getNetworkId()) {
                sosContactRemote.setUserId(contact.getUserId());
            }
            // The current user is fetched again for every contact and must exist, since getUserId
            // is called on it without a null check.
            UserManager manager = ControllersProvider.getInstance().getUserController();
            UserItem owner = manager.getCurrentUser();
            sosContactRemote.setOwnerId(owner.getUserId());
            sosContactRemotes.add(sosContactRemote);
        }
        return sosContactRemotes;
    }

    public static List<SosContact> toSosContacts(@NonNull final List<SosContactRemote> remote) {
        List<SosContact> contacts = new ArrayList<>(remote.size());
        for (SosContactRemote contactRemote : remote) {
            SosContact contact = new SosContact();
            String name = contactRemote.getName();
            // A missing name is stored as an empty string, while email and phone are copied as
            // they are, nulls included.
            if (name == null) {
                name = "";
            }
            contact.setName(name);
            contact.setEmail(contactRemote.getEmail());
            contact.setPhoneNumber(contactRemote.getPhoneNumber());
            Long userId = contactRemote.getUserId();
            contact.setUserId(userId != null ? userId : 0);
            String email = contactRemote.getEmail();
            String phoneNumber = contactRemote.getPhoneNumber();
            Long hexUserId = contactRemote.getUserId();
            // A missing user id enters the key as 0L, so two contacts with the same email and
            // phone and no user id produce the same hex.
            String hex = ContactSync.getContactHex(email, phoneNumber, hexUserId != null ? hexUserId : 0L);
            // the local id of a remote contact is derived from its hex key
            contact.setNetworkId(hex.hashCode());
            contact.setHex(hex);
            contacts.add(contact);
        }
        return contacts;
    }
}

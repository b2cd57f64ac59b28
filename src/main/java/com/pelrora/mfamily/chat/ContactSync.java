package com.pelrora.mfamily.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.mapper.ContactMapper;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.listitem.ContactItem;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The phone book as the app sees it: contacts with a phone number and/or e-mail, keyed by a hex
 * that the server also knows, and the table of contacts the user invited.
 */
public final class ContactSync {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final ContactSync INSTANCE = new ContactSync();

    /** Mode bits of getContacts: contacts with an e-mail, contacts with a phone number. */
    public static final int MODE_EMAIL = 2;
    public static final int MODE_PHONE = 4;

    private ContactSync() {
    }

    public static ItemDao<Contact> getContactDao() {
        return AppDatabaseHelper.getInstance().getDao(Contact.class);
    }

    /**
     * Reads the phone book: one Contact per person that has an e-mail (mode bit 2) or a phone
     * number (mode bit 4); the flags keep only registered contacts or only circle members.
     */
    public static List<Contact> getContacts(Context context, boolean onlyRegistered, boolean onlyCircleMembers, int mode) {
        UserItem owner = ControllersProvider.getInstance().getUserController().findCurrentUser(true);
        // Without a signed-in user, every hex below is built with user id 0.
        long ownerId = owner != null ? owner.getNetworkId() : 0L;
        // Keyed by contact id, so a person with several rows becomes one Contact; insertion order
        // keeps the query's name order.
        Map<Long, Contact> byId = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        // Phones are read before e-mails, so with both bits the people with a phone come first in
        // name order, then those with only an e-mail.
        if ((mode & MODE_PHONE) != 0) {
            readData(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, false, byId);
        }
        if ((mode & MODE_EMAIL) != 0) {
            readData(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Email.ADDRESS, true, byId);
        }
        List<Contact> contacts = new ArrayList<>(byId.size());
        for (Contact contact : byId.values()) {
            // The hex is set on every contact before the filters, so it does not depend on them.
            contact.setHex(getContactHex(contact.getEmail(), contact.getPhoneNumber(), ownerId));
            if (onlyRegistered && !contact.isRegistered()) continue;
            if (onlyCircleMembers && !contact.isCircleMember()) continue;
            contacts.add(contact);
        }
        return contacts;
    }

    private static void readData(ContentResolver resolver, android.net.Uri uri, String valueColumn, boolean email,
                                 Map<Long, Contact> byId) {
        // Column order matters: the reads below go by index (0 id, 1 name, 2 photo, 3 value).
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI, valueColumn};
        try (Cursor cursor = resolver.query(uri, projection, null, null, ContactsContract.Data.DISPLAY_NAME + " ASC")) {
            // A null cursor adds nothing from this kind.
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String value = cursor.getString(3);
                // Blank values are skipped, so a person whose only rows are blank is never added.
                if (value == null || value.trim().isEmpty()) continue;
                Contact contact = byId.get(contactId);
                if (contact == null) {
                    String name = cursor.getString(1);
                    // With no display name, the number or e-mail serves as the name.
                    contact = new Contact(contactId, name != null ? name : value, null, null, cursor.getString(2), false, "");
                    byId.put(contactId, contact);
                }
                // Only the first non-blank value of each kind is kept, trimmed.
                if (email && contact.getEmail() == null) {
                    contact.setEmail(value.trim());
                } else if (!email && contact.getPhoneNumber() == null) {
                    contact.setPhoneNumber(value.trim());
                }
            }
        } catch (SecurityException e) {
            // Without the contacts permission this kind adds nothing, and the list holds what
            // other kinds found.
            Timber.e(e, "No permission to read contacts");
        }
    }

    public final Observable<List<ContactItem>> observeContacts(Context context, boolean emailAllowed, boolean phoneAllowed) {
        // Both flags false gives mode 0, and the list is empty.
        int mode = (emailAllowed ? MODE_EMAIL : 0) | (phoneAllowed ? MODE_PHONE : 0);
        // Cold: the phone book is read on each subscribe, on the subscriber's thread unless a
        // scheduler is given.
        return Observable.fromCallable(() -> {
            List<Contact> contacts = getContacts(context, false, false, mode);
            List<ContactItem> items = new ArrayList<>(contacts.size());
            for (Contact contact : contacts) {
                items.add(new ContactItem(contact, false));
            }
            return items;
        });
    }

    /**
     * Every contact with a phone number or an e-mail, without filters.
     */
    public static Observable<List<Contact>> observeLocalContacts(Context context) {
        return Observable.fromCallable(() -> getContacts(context, false, false, MODE_EMAIL | MODE_PHONE));
    }

    public static Observable<List<Contact>> observeEmailAndPhoneContacts(Context context) {
        return Observable.fromCallable(() -> getContacts(context, false, false, MODE_EMAIL | MODE_PHONE));
    }

    /**
     * Keeps the invited contacts (so that a later "contact joined" finds them by hex) and tells
     * the server whom the user invited into the circle.
     */
    public static void sendInvitedContacts(long circleId, List<Contact> contacts) {
        // The local save and the request run independently; a failed request is only logged, and
        // the contacts stay marked invited.
        DatabaseThread.post(() -> {
            for (Contact contact : contacts) {
                // These are the caller's Contact objects, so the caller sees the flag too.
                contact.setInvited(true);
            }
            getContactDao().saveList(contacts, true);
        });
        ApiServices.getInviteService().sendInvitedContacts(circleId, ContactMapper.toRemote(contacts))
                .subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, error -> Timber.e(error, "Sending invited contacts failed"));
    }

    /**
     * The key of a contact shared with the server: SHA-1 of the lower-case e-mail, the digits of
     * the phone number and the id of the user whose contact it is, as hex.
     */
    public static String getContactHex(String email, String phone, long userId) {
        // Example: no e-mail, phone "+1 (22) 33", user 7 gives the key "|12233|7".
        String key = (email != null ? email.trim().toLowerCase(Locale.US) : "") + "|"
                + (phone != null ? extractDigits(phone) : "") + "|" + userId;
        try {
            // SHA-1 gives 20 bytes, so the hex is always 40 lower-case characters.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static String extractDigits(String phone) {
        StringBuilder digits = new StringBuilder(phone.length());
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            // Character.isDigit also accepts digits of other scripts; '+', spaces, brackets and
            // dashes are dropped, e.g. "+1 (22) 33-4" gives "122334".
            if (Character.isDigit(c)) digits.append(c);
        }
        return digits.toString();
    }
}

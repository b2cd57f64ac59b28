/*
 * Base class for friend-list entries: a registered user or one of two invite kinds. Each subclass
 * supplies its type, name, photo, email, phone and incognito flag. An entry's identity is the
 * friend id built from its type and network id. equals compares only that id, so entries of
 * different subclasses can be equal.
 */
package com.pelrora.mfamily.storage.model;

import java.util.List;

public abstract class FriendItem extends Item {

    public enum Type {
        USER,
        LINK_INVITE,
        INVITE
    }

    abstract public Type getType();

    abstract public String getFriendName();

    abstract public String getFriendPhoto();

    abstract public String getEmail();

    abstract public String getPhoneNumber();

    abstract public boolean isIncognito();

    /**
     * The type name followed by the network id; INVITE with network id 7 gives "INVITE7".
     */
    public String getFriendId() {
        return getType().name() + getNetworkId();
    }

    /**
     * Matches on either email or phone. A null email or phone on this entry matches nothing.
     */
    public boolean isForContact(Contact contact) {
        // contact must not be null. The email side uses the null-tolerant stringEquals, while the
        // phone side calls equals on this entry's number.
        return (getEmail() != null && stringEquals(getEmail(), contact.getEmail()))
                || (getPhoneNumber() != null && getPhoneNumber().equals(contact.getPhoneNumber()));
    }

    /**
     * Both LINK_INVITE and INVITE count as invites.
     */
    public boolean isInvite() {
        return getType() != Type.USER;
    }

    /**
     * Returns the first entry that matches the contact. Returns null for a null or empty list, for
     * a null contact, or when nothing matches.
     */
    public static FriendItem findItemForContact(List<? extends FriendItem> friends, Contact contact) {
        if (friends == null || friends.isEmpty() || contact == null) {
            return null;
        }
        for (FriendItem friendItem : friends) {
            if (friendItem.isForContact(contact)) {
                return friendItem;
            }
        }
        return null;
    }

    private boolean stringEquals(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FriendItem)) return false;
        FriendItem friend = (FriendItem) o;
        return getFriendId().equals(friend.getFriendId());
    }
}

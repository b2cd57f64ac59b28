/*
 * Invite channels, each with a display label; FACEBOOK's label is "FacebookDM", which differs from
 * its constant name.
 */
package com.pelrora.mfamily;

public enum InviteChannel {
    CONTACTS("Contacts"),
    EMAIL("Email"),
    SMS("SMS"),
    LINK("Link"),
    OTHER_CIRCLES("Other Circles"),
    FACEBOOK("FacebookDM");

    String label;

    InviteChannel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}

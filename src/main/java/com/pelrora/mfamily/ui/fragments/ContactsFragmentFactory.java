package com.pelrora.mfamily.ui.fragments;

import b.i_2;

import com.pelrora.mfamily.storage.model.CircleItem;

import org.jetbrains.anko.support.v4.SupportKt;

public final class ContactsFragmentFactory {

    private ContactsFragmentFactory() {}

    /**
     * Packs the circle, link and mode into the new fragment's arguments under the keys
     * ContactsFragment defines.
     */
    public static ContactsFragment newInstance(CircleItem item,
                                               String link,
                                               ContactsInviteMode from) {

        return SupportKt.withArguments(new ContactsFragment(),
                i_2.a(ContactsFragment.getCircleKey(), item),
                i_2.a(ContactsFragment.getLinkKey(), link),
                i_2.a(ContactsFragment.getFromKey(), from));
    }
}

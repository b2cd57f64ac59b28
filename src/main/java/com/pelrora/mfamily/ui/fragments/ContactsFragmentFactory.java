package com.pelrora.mfamily.ui.fragments;

import kotlin.TuplesKt;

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
                TuplesKt.to(ContactsFragment.getCircleKey(), item),
                TuplesKt.to(ContactsFragment.getLinkKey(), link),
                TuplesKt.to(ContactsFragment.getFromKey(), from));
    }
}

package com.pelrora.mfamily.ui.fragments;


import com.pelrora.mfamily.storage.model.CircleItem;


public final class ContactsFragmentFactory {

    private ContactsFragmentFactory() {}

    /**
     * Hands the circle, link and mode to ContactsFragment.newInstance, which packs them under the keys
     * it defines.
     */
    public static ContactsFragment newInstance(CircleItem item,
                                               String link,
                                               ContactsInviteMode from) {

        return ContactsFragment.newInstance(item, link, from);
    }
}

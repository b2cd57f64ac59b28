/*
 * Invite modes passed through ContactsFragmentFactory into ContactsFragment.newInstance.
 */
package com.pelrora.mfamily.ui.fragments;

public enum ContactsInviteMode {
    CONTACTS, EMAIL, SMS, GOT_IT_FOR_FREE, SING_UP
}

/*
 * Adapts combineLatest's three latest values to filterContacts, swapping the first two arguments
 * because filterContacts takes circle contacts before device contacts.
 */
package com.pelrora.mfamily.ui.fragments.settings

import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.storage.model.SosContact
import rx.functions.Func3

class ContactsCombiner(private val fragment: AddSosContactsFragment) : Func3<List<Contact>, List<Contact>, List<SosContact>, List<Contact>> {
    override fun call(contactsObs: List<Contact>, circlesContactsObs: List<Contact>, sosContactsObs: List<SosContact>) = AddSosContactsFragment.filterContacts(circlesContactsObs, contactsObs, sosContactsObs)
}

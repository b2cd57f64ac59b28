/*
 * Closes the SOS screen through goBack for each value the save stream emits, ignoring the value
 * itself.
 */
package com.pelrora.mfamily.ui.fragments.settings

import rx.functions.Action1

class OnSosSavedAction(private val fragment: AddSosContactsFragment) : Action1<Any?> {

    override fun call(t: Any?) {
        fragment.goBack()
    }
}

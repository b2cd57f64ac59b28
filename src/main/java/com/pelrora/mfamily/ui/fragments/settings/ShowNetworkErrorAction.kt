/*
 * Error handler for the SOS save stream: shows ErrorHandler's error dialog for the throwable on
 * the fragment's activity.
 */
package com.pelrora.mfamily.ui.fragments.settings

import com.pelrora.mfamily.network.ErrorHandler
import rx.functions.Action1

class ShowNetworkErrorAction(private val fragment: AddSosContactsFragment) : Action1<Throwable> {

    override fun call(t: Throwable) {
        ErrorHandler.showErrorDialog(fragment.activity, t)
    }
}

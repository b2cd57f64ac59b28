/*
 * Rx callback that casts its argument to a Throwable and shows it as an error on the fragment.
 */
package com.pelrora.mfamily.ui.fragments.login

import rx.functions.Action1

internal class ErrorHandler(private val fragment: ConfirmCodeFragment) : Action1<Any?> {

    override fun call(o: Any?) {
        val e = o as Throwable
        showError(fragment, e)
    }
}

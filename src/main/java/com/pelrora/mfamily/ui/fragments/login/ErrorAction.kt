/*
 * Rx callback that shows the login fragment's error, whatever value arrives.
 */
package com.pelrora.mfamily.ui.fragments.login

import rx.functions.Action1

class ErrorAction<T> internal constructor(private val fragment: LoginFragment) : Action1<T> {

    override fun call(t: T) {
        this.fragment.showError()
    }
}

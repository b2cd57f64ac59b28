/*
 * Rx callback that hides the login fragment's progress, ignoring the emitted value.
 */
package com.pelrora.mfamily.ui.fragments.login

import rx.functions.Action1

class DismissProgressAction<T> internal constructor(private val fragment: LoginFragment) : Action1<T> {

    override fun call(t: T) {
        this.fragment.hideProgress()
    }
}

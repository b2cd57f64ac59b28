package com.pelrora.mfamily.ui.fragments.login

import rx.Completable
import rx.functions.Func0

/** Requests a new confirmation code, using the sign-in flow when the user came from the login screen. */
internal class CodeSubmitter<R>(private val fragment: ConfirmCodeFragment) : Func0<Completable> {

    /**
     * Any source other than the login screen falls back to requesting a registration code.
     */
    override fun call(): Completable = if (getSource(fragment) == SourceType.LoginFragment) {
        getUserManager(fragment).requestSignInCode(getPhoneNumber(fragment))
    } else {
        getUserManager(fragment).requestRegistrationCode(getPhoneNumber(fragment))
    }
}

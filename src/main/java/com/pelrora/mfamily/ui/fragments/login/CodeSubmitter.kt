package com.pelrora.mfamily.ui.fragments.login

import rx.f_2
import rx.functions.Func0

/** Requests a new confirmation code, using the sign-in flow when the user came from the login screen. */
internal class CodeSubmitter<R>(private val fragment: ConfirmCodeFragment) : Func0<f_2<Void>> {

    /**
     * Any source other than the login screen falls back to requesting a registration code.
     */
    override fun call(): f_2<Void> = if (getSource(fragment) == SourceType.LoginFragment) {
        getUserManager(fragment).requestSignInCode(getPhoneNumber(fragment))
    } else {
        getUserManager(fragment).requestRegistrationCode(getPhoneNumber(fragment))
    }
}

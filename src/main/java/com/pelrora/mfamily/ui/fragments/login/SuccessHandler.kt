/*
 * Rx callback that ignores its value and reports the code as accepted.
 */
package com.pelrora.mfamily.ui.fragments.login

import rx.functions.Action1

internal class SuccessHandler(private val fragment: ConfirmCodeFragment) : Action1<Any?> {

    override fun call(o: Any?) {
        onCodeAccepted(fragment)
    }
}

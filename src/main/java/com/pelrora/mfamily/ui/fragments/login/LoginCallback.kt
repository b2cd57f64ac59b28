/*
 * Click listener that passes its action on to the login fragment's onContinue.
 */
package com.pelrora.mfamily.ui.fragments.login

import com.pelrora.mfamily.ui.views.ClickListener

class LoginCallback internal constructor(private val fragment: LoginFragment) : ClickListener {

    override fun onAction() {
        fragment.onContinue()
    }
}

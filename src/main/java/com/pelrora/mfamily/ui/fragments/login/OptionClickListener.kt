/*
 * Handles taps in the sign-in options dialog by closing the dialog and then starting the chosen
 * route: the profile form, social sign-in by provider name, or a support contact that carries the
 * phone number.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.view.View

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.BranchUtils

internal class OptionClickListener constructor(private val fragment: ConfirmCodeFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // The dialog may be null, and it is closed even when the tapped id matches no branch
        // below.
        getOptionsDialog(fragment)?.cancel()
        when (view.id) {
            R.id.option_email -> socialAuth(fragment).showFragment(FillProfileFragment())
            R.id.option_google -> socialAuth(fragment).signInWith("google")
            R.id.option_facebook -> socialAuth(fragment).signInWith("facebook")
            R.id.option_foursquare -> socialAuth(fragment).signInWith("foursquare")
            R.id.option_support -> BranchUtils.contactSupport(fragment, getPhoneNumber(fragment))
        }
    }
}

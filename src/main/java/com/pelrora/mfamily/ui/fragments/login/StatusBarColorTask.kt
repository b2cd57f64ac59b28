package com.pelrora.mfamily.ui.fragments.login

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.AppUtils

class StatusBarColorTask internal constructor(private val fragment: LoginFragment) : Runnable {

    override fun run() {
        // Recolors the status bar of the fragment's host activity to the login color.
        AppUtils.setStatusBarColor(fragment.activity, R.color.status_bar)
    }
}

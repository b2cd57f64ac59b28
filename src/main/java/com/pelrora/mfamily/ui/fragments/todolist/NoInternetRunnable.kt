/*
 * If the fragment is visible, dismisses its progress dialog and shows a no-internet warning;
 * otherwise does nothing.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.showWarning

class NoInternetRunnable(val fragment: LocationReminderFragment) : Runnable {

    override fun run() {
        if (fragment.isVisible) {
            fragment.progressDialog.dismiss()
            showWarning(fragment, R.string.no_internet_connection)
        }
    }
}

/*
 * Dismisses the progress dialog and shows a server-error message. It acts only if the fragment is
 * added and AppUtils counts errorCode as a server error.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.showError

class ServerErrorRunnable(val fragment: LocationReminderFragment,
                          val errorCode : Int) : Runnable {

    override fun run() {
        if (fragment.isAdded && AppUtils.isServerError(errorCode)) {
            fragment.progressDialog.dismiss()
            showError(fragment, R.string.server_error)
        }
    }
}

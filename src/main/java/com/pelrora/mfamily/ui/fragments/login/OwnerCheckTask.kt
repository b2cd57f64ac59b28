package com.pelrora.mfamily.ui.fragments.login

import android.os.Bundle
import com.pelrora.mfamily.concurrent.DatabaseThread

class OwnerCheckTask internal constructor(private val fragment: LoginFragment, private val bundle: Bundle) : Runnable {

    override fun run() {
        // The dialog is dismissed only while the fragment is still added, so a detached fragment's
        // dialog is never touched.
        if (this.fragment.isProgressShowing && fragment.isAdded) {
            this.fragment.progressDialog.dismiss()
        }
        // The owner lookup runs on the database thread, so the screen choice is made there rather
        // than on the caller's thread.
        DatabaseThread.postFunction {
            val userController = this.fragment.userController
            val profile = userController.currentUser
            // A profile still named "Unknown user" has not been filled in, so the user is sent to fill
            // it before going on.
            if (profile.name == "Unknown user") {
                this.fragment.openFillProfile()
            } else {
                this.fragment.proceedAfterOwnerCheck(bundle)
            }
        }
    }
}

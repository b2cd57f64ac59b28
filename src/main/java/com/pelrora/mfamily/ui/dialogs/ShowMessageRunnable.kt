/*
 * While the dialog is showing and args flag a create or update, dismisses the progress dialog and
 * shows the error dialog with the given message.
 */
package com.pelrora.mfamily.ui.dialogs

import android.os.Bundle

internal class ShowMessageRunnable(
    private val dialog: CreateTaskDialog,
    private val args: Bundle?,
    private val message: String
) : Runnable {

    override fun run() {
        // Null args or neither flag leave both dialogs untouched.
        if (dialog.isShowing) {
            if (args != null && args.getBoolean("CREATE_TASK")) {
                dialog.progressDialog.dismiss()
                dialog.errorDialog.setContent(message)
                dialog.errorDialog.show()
            } else if (args != null && args.getBoolean("UPDATE_TASK")) {
                dialog.progressDialog.dismiss()
                dialog.errorDialog.setContent(message)
                dialog.errorDialog.show()
            }
        }
    }
}

/*
 * While the dialog is still showing, dismisses its progress dialog when args flag a create or
 * update, then shows a long no-internet toast.
 */
package com.pelrora.mfamily.ui.dialogs

import android.os.Bundle
import android.widget.Toast
import com.carrotrocket.geozilla.R

internal class NoInternetRunnable(
    private val dialog: CreateTaskDialog,
    private val args: Bundle?
) : Runnable {

    override fun run() {
        if (dialog.isShowing) {
            if (args != null && args.getBoolean("CREATE_TASK")) {
                dialog.progressDialog.dismiss()
            } else if (args != null && args.getBoolean("UPDATE_TASK")) {
                dialog.progressDialog.dismiss()
            }
            // The toast appears whenever the dialog is showing, even with null args or neither
            // flag set.
            Toast.makeText(dialog.activity, dialog.activity.getString(R.string.no_internet_connection),
                Toast.LENGTH_LONG).show()
        }
    }
}

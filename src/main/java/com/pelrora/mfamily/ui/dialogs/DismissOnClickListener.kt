/*
 * Plain click listener that closes the task dialog on any click.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View

internal class DismissOnClickListener(private val dialog: CreateTaskDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

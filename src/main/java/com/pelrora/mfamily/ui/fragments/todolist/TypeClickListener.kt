/*
 * Calls showFromDialog when the fragment was opened from the task dialog, and otherwise goes back
 * through the map host.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.view.View

class TypeClickListener(val fragment: LocationReminderFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (fragment.from == TaskOpenSource.TASK_DIALOG) {
            fragment.showFromDialog()
        } else {
            fragment.mapHost.goBack()
        }
    }
}

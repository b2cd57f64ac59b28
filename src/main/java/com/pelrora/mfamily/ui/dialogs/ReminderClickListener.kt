/*
 * Click handler that makes the dialog open its task list on click.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.ui.views.SafeClickListener

class ReminderClickListener(private val dialog: CreateTaskDialog) : SafeClickListener() {

    override fun onSafeClick(v: View) = dialog.openTaskList()
}

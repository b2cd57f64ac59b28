/*
 * Click handler that clears the shared current location reminder in TaskController, then redraws
 * the dialog so the removal shows.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.ui.views.SafeClickListener

class RemoveLocationReminderClickListener(private val dialog: CreateTaskDialog) : SafeClickListener() {

    override fun onSafeClick(v: View) {
        TaskController.setCurrentReminder(null)
        dialog.bindTask()
    }
}

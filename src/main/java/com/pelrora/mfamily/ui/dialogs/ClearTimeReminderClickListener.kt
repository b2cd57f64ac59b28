/*
 * Clears a task's time reminder on click by setting it to zero, then redraws the dialog through
 * bindTask so the cleared state shows.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.views.SafeClickListener

class ClearTimeReminderClickListener(
    private val task: TaskItem,
    private val dialog: CreateTaskDialog
) : SafeClickListener() {

    override fun onSafeClick(v: View) {
        task.timeReminder = 0
        dialog.bindTask()
    }
}

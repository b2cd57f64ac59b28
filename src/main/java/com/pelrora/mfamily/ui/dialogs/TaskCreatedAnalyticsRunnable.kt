/*
 * While the dialog is still showing, closes it when args flag a create or update. For a create it
 * also logs a Task Created analytics event describing the first item of tasks.
 */
package com.pelrora.mfamily.ui.dialogs

import android.os.Bundle
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.utils.Analytics
import java.util.HashMap

internal class TaskCreatedAnalyticsRunnable(
    private val dialog: CreateTaskDialog,
    private val args: Bundle?,
    private val tasks: List<*>
) : Runnable {

    override fun run() {
        if (dialog.isShowing) {
            if (args != null && args.getBoolean("CREATE_TASK")) {
                dialog.dismiss()
            } else if (args != null && args.getBoolean("UPDATE_TASK")) {
                dialog.dismiss()
            }

            if (args == null) {
                return
            }

            if (args.getBoolean("CREATE_TASK")) {
                val properties = HashMap<String, String>()
                properties["From where"] = dialog.from.label
                // The list must be non-empty with a TaskItem first, and only that element is
                // described.
                val task = tasks[0] as TaskItem

                // A positive time reminder wins: a task with both a time and locations logs as
                // time, and null or empty locations give simple.
                properties["Task type"] = when {
                    task.timeReminder > 0 -> "time"
                    task.locationReminders == null -> "simple"
                    task.locationReminders.isEmpty() -> "simple"
                    else -> "geo"
                }
                properties["Assigned type"] = if (task.assignee == dialog.userController.currentUser.networkId)
                    "my task"
                else
                    "assigned by me"
                Analytics.logEvent("Task Created", properties)
            }
        }
    }
}

/*
 * Date-picker callback that stores the chosen Calendar as the task's time reminder in whole
 * seconds, then redraws the dialog.
 */
package com.pelrora.mfamily.ui.dialogs

import com.pelrora.mfamily.storage.model.TaskItem
import java.util.Calendar

internal class TimeReminderCallback(
    private val dialog: CreateTaskDialog,
    private val task: TaskItem
) : (Calendar) -> Unit {

    override fun invoke(date: Calendar) {
        // Integer division drops the milliseconds, so 1700000123456 ms gives 1700000123 s before
        // narrowing to Int.
        val dateSeconds = date.timeInMillis / 1000
        task.timeReminder = dateSeconds.toInt()
        dialog.bindTask()
    }
}

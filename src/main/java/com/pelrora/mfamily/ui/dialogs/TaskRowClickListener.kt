/*
 * Click handler for a task row: a click opens the dialog's date picker for the row's task.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.views.SafeClickListener

class TaskRowClickListener(
    private val task: TaskItem,
    private val dialog: CreateTaskDialog
) : SafeClickListener() {

    override fun onSafeClick(v: View) = dialog.showDatePicker(task)
}

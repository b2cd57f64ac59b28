/*
 * Click handler tied to one task: a click opens the dialog's date picker for that task.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.views.SafeClickListener

class OpenTaskClickListener(
    private val task: TaskItem,
    private val dialog: CreateTaskDialog
) : SafeClickListener() {

    override fun onSafeClick(v: View) = dialog.showDatePicker(task)
}

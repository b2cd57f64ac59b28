/*
 * Copies the name field into the shared current task on every keystroke, clears the input error
 * once text is present and toggles the length counter.
 */
package com.pelrora.mfamily.ui.dialogs

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.pelrora.mfamily.chat.TaskController

internal class TaskNameWatcher(private val dialog: CreateTaskDialog) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        TaskController.currentTask.name = s.toString()
        // The error is cleared only for non-empty text; emptying the field does not show it again,
        // because only the save click sets it.
        if (!TextUtils.isEmpty(s)) {
            dialog.taskNameInput.setError("")
            dialog.taskNameInput.setErrorEnabled(false)
        }
        // show the counter once fewer than 10 symbols are left
        dialog.taskNameInput.setCounterEnabled(dialog.taskName.text.length
                > dialog.maxTaskNameLength - 10)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}

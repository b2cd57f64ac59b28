/*
 * Handles the save click of the task dialog. It checks the typed name, then fills the shared
 * TaskController.currentTask with the name, assignee, timestamps and acting user. It shows
 * progress, then either updates or creates the task along with the current reminder. Updates go
 * through updateTask with a bundle of flags and are not subscribed here. Creates return an
 * observable whose success and error arrive on the main thread at DismissAction and
 * CreateTaskErrorHandler. The dialog's fields and controllers are read directly, so they must be
 * set up before a click.
 */
package com.pelrora.mfamily.ui.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.network.HttpCodes
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.ErrorHandler
import com.pelrora.mfamily.utils.SnackbarHelper
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

class SaveTaskClickListener(private val dialog: CreateTaskDialog) : SafeClickListener() {

    /**
     * Validates the entered task name and saves the task
     */
    public override fun onSafeClick(v: View) {
        // A blank or whitespace-only name shows an inline error and stops; because of trim, "   "
        // counts as empty.
        if (TextUtils.isEmpty(dialog.taskName.text.trim())) {
            dialog.taskNameInput.setErrorEnabled(true)
            dialog.taskNameInput.setError(AppUtils.getResourceString(R.string.enter_some_text_for_the_task))
            return
        }

        // An over-long name returns silently with no error shown; the length is untrimmed here, so
        // trailing spaces count toward maxTaskNameLength.
        if (dialog.taskName.text.length > dialog.maxTaskNameLength) {
            return
        }

        val task = TaskController.currentTask
        task.name = dialog.taskName.text.toString().trim()

        task.assignee = dialog.usersAdapter.selectedItem.user.networkId

        // Zero means the creation time is unset, so it is stamped only on first save, while the
        // update time is refreshed on every save.
        if (task.creationTimestamp == 0) {
            task.creationTimestamp = AppPreferences.getCurrentTimeSeconds()
        }
        task.updateTimestamp = AppPreferences.getCurrentTimeSeconds()

        // When editing, the stored copy is found by network id, and a changed assignee marks the
        // task REASSIGNED.
        val oldTask = dialog.taskController.findByNetworkId(TaskController.currentTask.networkId)
        if (dialog.isUpdate && oldTask != null) {
            if (oldTask.assignee != task.assignee) {
                task.taskStatus = TaskItem.TaskStatus.REASSIGNED
            }
        }

        dialog.progressDialog.show()

        val taskToSave = TaskController.currentTask
        taskToSave.actionUserId = dialog.userController.currentUser.networkId
        val reminder = TaskController.getCurrentReminder()
        if (dialog.isUpdate) {
            val taskController = dialog.taskController

            // REASSIGN_TASK mirrors the status set above, and the from-dialog key is always true
            // for this path.
            val bundle = Bundle().apply {
                putBoolean("REASSIGN_TASK",
                    TaskController.currentTask.taskStatus == TaskItem.TaskStatus.REASSIGNED)
                putBoolean(CreateTaskDialog.getFromDialogKey(), true)
            }

            taskController.updateTask(taskToSave, reminder, bundle)
        } else {
            taskToSave.author = dialog.userController.currentUser.networkId
            // New tasks get Long.MIN_VALUE for both ids before createTask.
            taskToSave.networkId = Long.MIN_VALUE
            taskToSave.id = Long.MIN_VALUE
            dialog.taskController.createTask(taskToSave, reminder, Bundle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DismissAction(this), CreateTaskErrorHandler(this, taskToSave))
        }
    }

    /**
     * Success action for createTask: closes the dialog.
     */
    class DismissAction(private val outer: SaveTaskClickListener) : Action0 {
        override fun call() {
            outer.dialog.dismiss()
        }
    }

    /**
     * Error action for createTask: it closes the dialog first, then reports. The forbidden and
     * not-acceptable codes from HttpCodes get snackbars naming the assignee, and every other error
     * goes to ErrorHandler.
     */
    class CreateTaskErrorHandler(
        private val outer: SaveTaskClickListener,
        private val task: TaskItem
    ) : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            outer.dialog.dismiss()
            if (throwable is HttpException) {
                // This is the assignee's nickname, or the unknown-user string when no user is
                // found or it has no nickname.
                val taker = outer.run {
                    (outer.dialog.userController.getUserById(task.assignee)?.nickname
                        ?: outer.dialog.context.getString(R.string.unknown_user))
                }
                val code = throwable.code()
                when (code) {

                    HttpCodes.getForbiddenCode() -> {
                        SnackbarHelper.showError(outer.dialog.activity,
                            outer.dialog.context.getString(R.string.create_task_403_error_text, taker))
                    }

                    HttpCodes.getNotAcceptableCode() -> {
                        SnackbarHelper.showError(outer.dialog.activity,
                            outer.dialog.context.getString(R.string.user_app_not_support_todo_tasks, taker))
                    }

                    else -> {
                        ErrorHandler.showError(outer.dialog.activity, throwable)
                    }
                }
            } else {
                ErrorHandler.showError(outer.dialog.activity, throwable)
            }
        }
    }
}

/*
 * Builds a dialog that creates or updates the task held in TaskController.currentTask, letting the
 * user rename it, pick an assignee from the circle's visible users and reach its location and time
 * reminders. The constructor looks up every view, fills them through bindTask and attaches click
 * and text listeners, each given this dialog so they can call back into it. The dialog reads and
 * edits the shared static task and current reminder directly, so both must be in place before it
 * is built. show registers it with the task controller for item and sync callbacks and dismiss
 * removes those registrations again. Each callback posts its work to the UI thread before touching
 * views.
 */
package com.pelrora.mfamily.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.SyncListener
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.adapters.SelectionListener
import com.pelrora.mfamily.ui.adapters.UserSelectAdapter2
import com.pelrora.mfamily.ui.adapters.listitem.SelectableUserItem
import com.pelrora.mfamily.ui.fragments.todolist.LocationReminderFragment
import com.pelrora.mfamily.ui.fragments.todolist.TaskOpenSource
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.utils.DeviceUtils
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class CreateTaskDialog
@JvmOverloads
constructor(
        val activity: MainActivity,
        val from: FromSource,
        val isUpdate: Boolean = false
) : Dialog(activity), ItemListener<TaskItem>, SyncListener, SelectionListener {


    // Controllers come from the ControllersProvider singleton once, at construction; the internal
    // ones are visible to other code in this module.
    internal val userController = ControllersProvider.getInstance().userController
    private val circleController = ControllersProvider.getInstance().circleController
    internal val taskController = ControllersProvider.getInstance().taskController

    // Built with auto dismiss off, so it stays up until dismiss() below closes it.
    internal val progressDialog: AutoDismissDialog
    internal val errorDialog: MaterialDialog

    // Screen width minus the dialog margin, e.g. 1080 px minus a 96 px margin gives 984 px; also
    // used to centre the assignee list.
    private val dialogWidth: Int
    private val titleView: TextView
    private val cancelButton: Button
    private val createButton: Button

    private val usersList: RecyclerView
    internal val usersAdapter: UserSelectAdapter2

    internal val taskNameInput: TextInputLayout
    internal val taskName: EditText

    private val noRemindersView: View
    private val createGeoReminderView: TextView
    private val createTimeReminderView: TextView

    private val geoReminderLayout: View
    private val geoReminderPlace: TextView
    private val deleteGeoReminderView: View

    private val timeReminderLayout: View
    private val timeReminderPlace: TextView
    private val deleteTimeReminderView: View

    // Checked in dismiss so the window is only removed while the activity is still alive.
    private val activityRef: WeakReference<Activity>

    // Read once from an integer resource; internal so other code in the module can read it.
    internal val maxTaskNameLength: Int

    init {
        progressDialog = TimedDialogBuilder(activity).setIconResId(R.drawable.in_progress)
                .setMessage(activity.getString(R.string.in_progress)).setCompact(true)
                .setAutoDismiss(false).build()

        errorDialog = DialogBuilder(activity).setType(DialogActions.ERROR)
                .setTitle(R.string.error).build()

        maxTaskNameLength = activity.resources.getInteger(R.integer.max_task_name_length)

        activityRef = WeakReference(activity)

        // The platform only accepts window features before content is set, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.create_task_dialog_layout)
        val window = window
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val screenWidth = DeviceUtils.getScreenSize(context).x
        dialogWidth = screenWidth - context.resources
                .getDimensionPixelSize(R.dimen.dialog_width_margin)

        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        titleView = findViewById<View>(R.id.title) as TextView

        cancelButton = findViewById<View>(R.id.cancel) as Button
        createButton = findViewById<View>(R.id.create) as Button

        // The users list is hidden when updating a task created by someone else
        var hideUsers = true
        // Users stay visible when creating a task, or when updating one whose author is the
        // current user.
        if (!isUpdate || TaskController.currentTask.author == userController.currentUser.networkId) {
            hideUsers = false
        }

        if (isUpdate) {
            if (TaskController.currentTask.author != userController.currentUser.networkId) {
                titleView.setText(R.string.update_task)
            } else {
                titleView.setText(R.string.update_task_for)
            }
            createButton.setText(R.string.update)
        } else {
            titleView.setText(R.string.create_task_for)
            createButton.setText(R.string.create)
        }

        usersList = findViewById<View>(R.id.users_list) as RecyclerView

        val dummyImageView = View(activity)
        val iconSelectPadding = activity.resources
                .getDimension(R.dimen.chat_icon_list_padding).toInt()
        val dummyLayoutParams = LinearLayout.LayoutParams(iconSelectPadding, iconSelectPadding)
        dummyImageView.layoutParams = dummyLayoutParams

        // Only users whose ids the circle controller reports as visible are offered for selection.
        val users = userController.findUsers(circleController.visibleUserIds)
        usersAdapter = UserSelectAdapter2(activity, users, this)
        usersList.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        usersList.adapter = usersAdapter

        taskNameInput = findViewById<View>(R.id.task_name_input) as TextInputLayout
        taskName = findViewById<View>(R.id.task_name) as EditText

        noRemindersView = findViewById(R.id.no_reminders)
        createGeoReminderView = findViewById<View>(R.id.create_geo_reminder) as TextView
        createTimeReminderView = findViewById<View>(R.id.create_time_reminder) as TextView

        geoReminderLayout = findViewById(R.id.geo_reminder_layout)
        geoReminderPlace = findViewById<View>(R.id.geo_reminder_place) as TextView
        deleteGeoReminderView = findViewById(R.id.delete_geo_reminder)

        timeReminderLayout = findViewById(R.id.time_reminder_layout)
        timeReminderPlace = findViewById<View>(R.id.time_reminder_place) as TextView
        deleteTimeReminderView = findViewById(R.id.delete_time_reminder)

        // Runs after every view field is assigned, because it sets their text, visibility and
        // listeners.
        bindTask()

        cancelButton.setOnClickListener(DismissOnClickListener(this))

        createButton.setOnClickListener(SaveTaskClickListener(this))

        taskName.addTextChangedListener(TaskNameWatcher(this))

        // An assignee missing from the list gives -1, which falls back to the first user.
        var assigneeUserPosition = usersAdapter.getPositionByUserId(TaskController.currentTask.assignee)
        if (assigneeUserPosition == -1) {
            assigneeUserPosition = 0
        }

        // Offset that puts the assignee icon near the middle of the dialog, e.g. 984 / 2 - 48
        // gives 444 px from the list start.
        val maxScroll = (dialogWidth / 2
                - activity.resources.getDimension(R.dimen.user_task_icons_height)).toInt()

        (usersList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                assigneeUserPosition, maxScroll)

        // Hidden only after scrolling, so the list's layout manager is already positioned if it is
        // shown later.
        if (hideUsers) {
            usersList.visibility = View.GONE
        }
    }

    // Redraws the reminder and assignee views from the shared current task and reminder; listeners
    // are recreated on each call with the current task.
    internal fun bindTask() {

        val task = TaskController.currentTask
        val reminder = TaskController.getCurrentReminder()

        taskName.setText(task.name)

        // A time reminder of 0 means none is set; the empty-state view shows only when neither
        // kind of reminder exists.
        val hideReminders = task.timeReminder != 0 || reminder != null
        if (hideReminders) {
            noRemindersView.visibility = View.GONE
        } else {
            noRemindersView.visibility = View.VISIBLE
        }


        createGeoReminderView.setOnClickListener(ReminderClickListener(this))

        createTimeReminderView.setOnClickListener(OpenTaskClickListener(task, this))

        // Without a location reminder its row is hidden and its listeners are left untouched.
        if (reminder != null) {
            geoReminderLayout.visibility = View.VISIBLE
            geoReminderPlace.text = taskController.formatLocationReminder(reminder)
            geoReminderPlace.setOnClickListener(LocationReminderClickListener(reminder, this))
            deleteGeoReminderView.setOnClickListener(RemoveLocationReminderClickListener(this))
        } else {
            geoReminderLayout.visibility = View.GONE
        }

        // The time reminder is stored in seconds; only a positive value shows its row.
        if (task.timeReminder > 0) {
            timeReminderLayout.visibility = View.VISIBLE
            timeReminderPlace.text = taskController.formatTimeReminder(task.timeReminder)
            timeReminderPlace.setOnClickListener(TaskRowClickListener(task, this))
            deleteTimeReminderView.setOnClickListener(ClearTimeReminderClickListener(task, this))
        } else {
            timeReminderLayout.visibility = View.GONE
        }

        // Selection is applied last so the adapter highlights the task's current assignee.
        usersAdapter.setSelectedUserId(task.assignee)
    }

    // Writes the chosen user's network id straight into the shared current task.
    override fun onItemSelected(user: SelectableUserItem) {
        TaskController.currentTask.assignee = user.getUser().networkId
    }

    // Posted to the UI thread; a null message is passed on as an empty string.
    override fun onError(errorCode: Int, message: String?, token: Bundle?) {
        activity.runOnUiThread(ShowMessageRunnable(this, token, message ?: ""))
    }

    // Listeners are registered before the window appears so no callback during display is missed.
    override fun show() {
        taskController.addSyncListener(this)
        taskController.addItemListener(this)
        super.show()
    }

    // The progress dialog and controller registrations are always cleared; the window itself is
    // removed only while the activity is alive, this dialog is showing and its decor view is
    // attached, and any exception from that step is ignored.
    override fun dismiss() {
        progressDialog.dismiss()
        taskController.removeSyncListener(this)
        taskController.removeItemListener(this)
        try {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing && isShowing
                    && window?.decorView?.parent != null) {
                super.dismiss()
            }
        } catch (ignored: Exception) {
        }

    }

    // Changed items and token are handed to a runnable on the UI thread.
    override fun onItemsChanged(changedItems: List<TaskItem>, token: Bundle?) {
        activity.runOnUiThread(TaskCreatedAnalyticsRunnable(this, token, changedItems))
    }

    // Success is handled on the UI thread together with the request token.
    override fun onSuccess(token: Bundle?) {
        activity.runOnUiThread(NoInternetRunnable(this, token))
    }

    // Sync completion needs no action here.
    override fun onSyncFinished(token: Bundle?) {}

    // Clears the current reminder first, so the fragment opens without one, then replaces this
    // dialog with it.
    internal fun openTaskList() {
        TaskController.setCurrentReminder(null)
        activity.addFragment(LocationReminderFragment.create(TaskOpenSource.TASK_DIALOG, from, isUpdate))
        dismiss()
    }

    // Starts the picker at the stored reminder if it lies in the future, otherwise at now.
    internal fun showDatePicker(taskItem: TaskItem) {
        val timeReminderCalendar = Calendar.getInstance()
        val nowTime = System.currentTimeMillis()
        // Compares seconds with seconds; multiplying by 1000L below widens to Long, so a date such
        // as 1,700,000,000 s does not overflow Int.
        if (taskItem.timeReminder > (nowTime / 1000).toInt()) {
            timeReminderCalendar.time = Date(taskItem.timeReminder * 1000L)
        } else {
            timeReminderCalendar.time = Date(nowTime)
        }
        val dialog = taskController.createDatePicker(
                activity, timeReminderCalendar,
                TimeReminderCallback(this, taskItem))

        // A reminder can only be set for today or later.
        val minDateCalendar = Calendar.getInstance()
        // The minimum is the current moment, taken when the picker opens.
        dialog.setMinDate(minDateCalendar)
        dialog.show(activity.fragmentManager, "DatePickerDialog")
    }

    // Stores the tapped reminder as current so the fragment edits it, then dismisses this dialog.
    internal fun openLocationReminder(locationReminder: LocationReminder) {
        TaskController.setCurrentReminder(locationReminder)
        activity.addFragment(LocationReminderFragment.create(TaskOpenSource.TASK_DIALOG, from, isUpdate))
        dismiss()
    }

    companion object {

        /**
         * Exposed as a static method so Java callers can read the key without the companion.
         */
        @JvmStatic
        fun getFromDialogKey() = "FROM_DIALOG"
    }
}

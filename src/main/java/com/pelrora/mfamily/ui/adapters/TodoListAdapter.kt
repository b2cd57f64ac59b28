/*
 * Feeds a RecyclerView with a to-do list split into an open section, one button row, and a
 * completed section that can be collapsed. The backing list holds TaskSelectItem wrappers sorted
 * with open tasks first. firstCompletedIndex marks where the open tasks end, and it is also the
 * adapter position of the button row, so each task at or after it sits one adapter position past
 * its list index. Row actions copy the task into TaskController's current task and reminder, then
 * open a dialog or fragment or call updateTask. Results come back through onTasksChanged or
 * refreshTaskFromBundle, which patch the list and send targeted notifications. Drag reordering
 * swaps rows through moveItem during the gesture, and onItemMoveFinished then gives the moved task
 * a new sortField between its neighbours.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.listitem.TaskSelectItem
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog
import com.pelrora.mfamily.ui.dialogs.DialogBuilder
import com.pelrora.mfamily.ui.dialogs.FromSource
import com.pelrora.mfamily.ui.fragments.todolist.LocationReminderFragment
import com.pelrora.mfamily.ui.fragments.todolist.TaskOpenSource
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ExpandablePanel
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * assignedMode picks which tasks belong in the list: when true, tasks whose assignee is the
 * current user; when false, the rest, as the filters in onTasksChanged show. taskSelectionListener
 * is handed to every task view holder. modeChangedListener hears selection-mode changes.
 * expansionListener may be null and only hears expand toggles made from the button row.
 */
class TodoListAdapter(
    val activity: MainActivity,
    tasks: List<TaskItem>,
    private val taskSelectionListener: RefreshListener,
    private val assignedMode: Boolean,
    private val modeChangedListener: ToggleStateListener,
    private val expansionListener: PlaceCheckListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val userController: UserManager = ControllersProvider.getInstance().userController
    /**
     * Read once at construction; every author and assignee comparison below uses this snapshot.
     */
    private val ownerId: Long = userController.currentUser.networkId
    val taskController: TaskController = ControllersProvider.getInstance().taskController
    private val resources: Resources = activity.resources
    /**
     * Each task starts unselected. getItems hands out this same instance.
     */
    private val items: ArrayList<TaskSelectItem> = ArrayList(tasks.map { TaskSelectItem(it, false) })
    private var selectionMode: Boolean = false
    private var expanded: Boolean = false
    /**
     * List index of the first completed task, or items.size when there is none. With the
     * open-first order this equals the number of open tasks and the adapter position of the button
     * row.
     */
    var firstCompletedIndex: Int = 0
        private set
    /**
     * Cached row count returned by getItemCount, so updateItemCount must run after every change to
     * items or expanded.
     */
    private var itemCount: Int = 0
    /**
     * Set by moveItem during a drag and cleared in onItemMoveFinished, which also leaves selection
     * mode when it is set.
     */
    private var sortPending = false
    /**
     * Captured in onAttachedToRecyclerView; stays null until then, and the scroll call in
     * onTasksChanged is skipped while it is null.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Reminder icons are loaded once and shared by every row; onBindViewHolder picks between them
     * by task status.
     */
    private val alertIcon: Drawable = resources.getDrawable(R.drawable.alert_name_icon_black)
    private val clockIcon: Drawable = resources.getDrawable(R.drawable.tap_on_pin_clock_icon_black)
    private val completedGeoIcon: Drawable = resources.getDrawable(R.drawable.geo_reminder_icon_complete)
    private val completedClockIcon: Drawable = resources.getDrawable(R.drawable.tap_on_pin_clock_icon_copmleted_task)
    private var contentStartMargin: Int = 0

    init {
        // Horizontal space outside the expandable panel: the start margin plus padding on both
        // sides. For example, 16 px and 12 px give 16 + 24 = 40 px, which is subtracted from the
        // screen width in onBindViewHolder.
        contentStartMargin = resources.getDimensionPixelSize(R.dimen.task_content_margin_start) + resources.getDimensionPixelSize(R.dimen.card_content_horizontal_padding) * 2
        // Sort before computing the boundary, because firstCompletedIndex and every position
        // mapping treat the completed tasks as one block after the open ones.
        items.sortWith(SORT_COMPARATOR)
        updateFirstCompletedIndex()
        updateItemCount()
    }

    /**
     * The +1 is the button row, counted even when no task is completed. With 3 open and 2
     * completed tasks, collapsed gives 4 rows and expanded gives 6.
     */
    private fun updateItemCount() {
        itemCount = if (expanded) {
            items.size + 1
        } else {
            items.count { it.task.taskStatus != TaskItem.TaskStatus.COMPLETED } + 1
        }
    }

    /**
     * Falls back to items.size, so with 4 open tasks and none completed the button row lands at
     * position 4, after the last task.
     */
    private fun updateFirstCompletedIndex() {
        firstCompletedIndex = items.indexOfFirst { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED }
        if (firstCompletedIndex == -1) {
            firstCompletedIndex = items.size
        }
    }

    /**
     * Linear search by id that returns a list index, not an adapter position; callers add 1 for
     * completed tasks.
     */
    fun indexOfTask(task: TaskItem): Int {
        for ((index, item) in items.withIndex()) {
            if (task.id == item.task.id) return index
        }
        return -1
    }

    override fun getItemCount(): Int = itemCount

    /**
     * VIEW_TYPE_BUTTON inflates the expand/collapse row. Any other type inflates a full task row
     * whose child views are looked up once here and kept in the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_BUTTON) {
            val view = LayoutInflater.from(activity).inflate(R.layout.todo_list_button, parent, false)
            val image = view.findViewById(R.id.image) as ImageView
            return ImageViewHolder(view, image)
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.todo_list_item, parent, false)
        val expandablePanel = view.findViewById(R.id.expandable_panel) as ExpandablePanel
        val expandablePanelHeader = view.findViewById(R.id.header) as View
        val taskDescription = view.findViewById(R.id.task_description) as TextView
        val from = view.findViewById(R.id.from) as TextView
        val taskHoleIcon = view.findViewById(R.id.task_hole) as ImageView
        val progressBar = view.findViewById(R.id.progress_bar) as MaterialProgressBar
        val noReminders = view.findViewById(R.id.no_reminders) as View
        val createGeoReminder = view.findViewById(R.id.create_geo_reminder) as View
        val createTimeReminder = view.findViewById(R.id.create_time_reminder) as View
        val geoReminderLayout = view.findViewById(R.id.geo_reminder_layout) as View
        val geoReminderPlace = view.findViewById(R.id.geo_reminder_place) as TextView
        val deleteGeoReminder = view.findViewById(R.id.delete_geo_reminder) as View
        val viewRoute = view.findViewById(R.id.view_route) as Button
        val timeReminderLayout = view.findViewById(R.id.time_reminder_layout) as View
        val timeReminderPlace = view.findViewById(R.id.time_reminder_place) as TextView
        val deleteTimeReminder = view.findViewById(R.id.delete_time_reminder) as View
        val editTask = view.findViewById(R.id.edit_task) as TextView
        val cantDoIt = view.findViewById(R.id.cant_do_it) as TextView
        val editRejectLayout = view.findViewById(R.id.edit_reject_layout) as View

        return TaskViewHolder(this, view, expandablePanel, expandablePanelHeader, taskDescription, from, taskHoleIcon, progressBar,
            noReminders, createGeoReminder, createTimeReminder, geoReminderLayout, geoReminderPlace, deleteGeoReminder, viewRoute,
            timeReminderLayout, timeReminderPlace, deleteTimeReminder, editTask, cantDoIt, editRejectLayout, taskSelectionListener)
    }

    /**
     * Each branch below sets visibility and listeners in both cases, because recycled holders keep
     * whatever a previous task left on them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_TASK) {
            val viewHolder = holder as TaskViewHolder
            // Turns the adapter position into a list index by skipping the button row. With
            // firstCompletedIndex 3, position 5 reads items[4].
            val taskSelectItem = items[if (position >= firstCompletedIndex) position - 1 else position]
            val task = taskSelectItem.task
            // Clears any reminder icon from a recycled row. The relative variant puts drawables on
            // the start side in right-to-left layouts.
            if (AppUtils.isRtl()) {
                viewHolder.taskDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            } else {
                viewHolder.taskDescription.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            viewHolder.view.isSelected = taskSelectItem.isSelected

            // Completed tasks get a strikethrough and the general2 colour; open tasks get
            // general1.
            viewHolder.taskDescription.text = SpannableString(task.name).apply {
                if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) {
                    setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(resources.getColor(R.color.general2)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    setSpan(ForegroundColorSpan(resources.getColor(R.color.general1)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // The label names the other person: in assigned mode it shows who created a task made
            // by someone else; otherwise it shows who got a task the current user created.
            if ((assignedMode && task.author != ownerId)
                    || (!assignedMode && task.author == ownerId)) {
                viewHolder.fromTo.visibility = View.VISIBLE
                val textRes = if (assignedMode) R.string.from_user else R.string.to_user
                val id = if (assignedMode) task.author else task.assignee
                val userItem: UserItem? = userController.getUserById(id)
                val username = userItem?.nickname ?: resources.getString(R.string.unknown_user)
                val fromText = resources.getString(textRes, username)
                val spannable = SpannableString(fromText)
                val resId = resources.getString(textRes)
                // The username is assumed to start where %s sits in the raw template. For a
                // template "From %s" and the name "Ann", the span covers characters 5 to 8.
                val idx = resId.indexOf("%s", 0)
                spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.general2)), idx, idx + username.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                viewHolder.fromTo.text = spannable
            } else {
                viewHolder.fromTo.visibility = View.GONE
            }

            // isVisible marks an update in flight: a spinner replaces the status circle until
            // refreshTaskFromBundle clears the flag.
            if (taskSelectItem.isVisible) {
                viewHolder.progressBar.visibility = View.VISIBLE
                viewHolder.taskHoleIcon.visibility = View.GONE
            } else {
                viewHolder.progressBar.visibility = View.GONE
                viewHolder.taskHoleIcon.visibility = View.VISIBLE
                val progress = if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) R.drawable.completed_tasks else R.drawable.to_do_task_ellipse
                viewHolder.taskHoleIcon.setImageResource(progress)
            }
            // viewHolder.position is read when the click happens, so the listener follows the row
            // even if it moved after binding.
            viewHolder.taskHoleIcon.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    toggleTaskStatus(taskSelectItem, viewHolder.position)
                }
            })

            // The no-reminders hint shows only for open tasks that have neither a time reminder
            // nor a location reminder.
            if (task.timeReminder == 0 && (task.locationReminders?.size ?: 0) == 0) {
                if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    viewHolder.noReminders.visibility = View.VISIBLE
                } else {
                    viewHolder.noReminders.visibility = View.GONE
                }
            } else {
                viewHolder.noReminders.visibility = View.GONE
            }
            viewHolder.createGeoReminder.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    openGeoReminderCreation(task)
                }
            })
            viewHolder.createTimeReminder.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    // The picker callback shows the spinner and rebinds the row while the new
                    // reminder is saved.
                    taskController.showReminderPicker(activity, task) {
                        taskSelectItem.isVisible = true
                        notifyItemChanged(viewHolder.position)
                    }
                }
            })

            // Only the first location reminder is shown, formatted by the controller. Its route
            // button works for both open and completed tasks.
            if ((task.locationReminders?.size ?: 0) > 0) {
                if (AppUtils.isRtl()) {
                    viewHolder.taskDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) completedGeoIcon else alertIcon, null, null, null)
                } else {
                    viewHolder.taskDescription.setCompoundDrawablesWithIntrinsicBounds(
                            if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) completedGeoIcon else alertIcon, null, null, null)
                }
                // The size check above means the list is non-null and non-empty here.
                val reminder = task.locationReminders!!.first()
                viewHolder.geoReminderPlace.text = taskController.formatLocationReminder(reminder)
                if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    viewHolder.deleteGeoReminder.visibility = View.VISIBLE
                    // The spinner is shown and the row rebound before removeLocationReminder runs.
                    viewHolder.deleteGeoReminder.setOnClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            taskSelectItem.isVisible = true
                            notifyItemChanged(viewHolder.position)
                            taskController.removeLocationReminder(task)
                        }
                    })
                    viewHolder.geoReminderPlace.setOnClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            openGeoReminderEditing(task)
                        }
                    })
                } else {
                    viewHolder.deleteGeoReminder.visibility = View.GONE
                    // A no-op listener replaces the edit listener that a recycled row may still
                    // carry.
                    viewHolder.geoReminderPlace.setOnClickListener(View.OnClickListener { })
                }
                viewHolder.viewRoute.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        showRoute(reminder)
                    }
                })
                viewHolder.geoReminderLayout.visibility = View.VISIBLE
            } else {
                viewHolder.geoReminderLayout.visibility = View.GONE
            }

            // This runs after the location branch, so when a task has both reminders the clock
            // icon replaces the geo icon.
            if (task.timeReminder > 0) {
                if (AppUtils.isRtl()) {
                    viewHolder.taskDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) completedClockIcon else clockIcon, null, null, null)
                } else {
                    viewHolder.taskDescription.setCompoundDrawablesWithIntrinsicBounds(
                            if (task.taskStatus == TaskItem.TaskStatus.COMPLETED) completedClockIcon else clockIcon, null, null, null)
                }
                viewHolder.timeReminderLayout.visibility = View.VISIBLE
                viewHolder.timeReminderPlace.text = taskController.formatTimeReminder(task.timeReminder)
                if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    viewHolder.deleteTimeReminder.visibility = View.VISIBLE
                    viewHolder.timeReminderPlace.setOnClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            taskController.showReminderPicker(activity, task) {
                                taskSelectItem.isVisible = true
                                notifyItemChanged(viewHolder.position)
                            }
                        }
                    })
                    // Same order as the location delete: spinner first, then removeTimeReminder.
                    viewHolder.deleteTimeReminder.setOnClickListener(object : SafeClickListener() {
                        override fun onSafeClick(v: View) {
                            taskSelectItem.isVisible = true
                            notifyItemChanged(viewHolder.position)
                            taskController.removeTimeReminder(task)
                        }
                    })
                } else {
                    viewHolder.deleteTimeReminder.visibility = View.GONE
                    viewHolder.timeReminderPlace.setOnClickListener(View.OnClickListener { })
                }
            } else {
                viewHolder.timeReminderLayout.visibility = View.GONE
            }

            // Only open tasks can be edited from the row.
            if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                viewHolder.editTask.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        editTask(task)
                    }
                })
                viewHolder.editTask.visibility = View.VISIBLE
            } else {
                viewHolder.editTask.visibility = View.GONE
            }

            // The "can't do it" action appears only in assigned mode, for open tasks created by
            // someone else.
            if (task.author != ownerId && assignedMode && task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                viewHolder.cantDoIt.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        rejectTask(taskSelectItem, viewHolder.position)
                    }
                })
                viewHolder.cantDoIt.visibility = View.VISIBLE
            } else {
                viewHolder.cantDoIt.visibility = View.GONE
            }
            // The action strip is hidden when neither edit nor reject is offered, so no empty
            // space is left.
            if (viewHolder.editTask.visibility == View.GONE && viewHolder.cantDoIt.visibility == View.GONE) {
                viewHolder.editRejectLayout.visibility = View.GONE
            } else {
                viewHolder.editRejectLayout.visibility = View.VISIBLE
            }
            // The holder itself handles header clicks and long clicks.
            viewHolder.expandablePanelHeader.setOnClickListener(viewHolder)
            viewHolder.expandablePanelHeader.setOnLongClickListener(viewHolder)
            viewHolder.expandablePanel.setPanelWidth(DeviceUtils.getScreenSize(activity).x - contentStartMargin)
            // isEnabled holds the panel's expanded state; the false argument applies it without
            // animating a rebind.
            viewHolder.expandablePanel.setExpanded(taskSelectItem.isEnabled, false)
        } else if (viewType == VIEW_TYPE_BUTTON) {
            val viewHolder = holder as ImageViewHolder
            // The arrow is turned 180 degrees while the completed section is expanded.
            viewHolder.image.rotation = if (expanded) 180f else 0f
            viewHolder.itemView.setOnClickListener(View.OnClickListener { setExpanded(!expanded, true) })
        }
    }

    /**
     * Only the boundary position is the button. With 3 open tasks, position 3 is the button and
     * positions 0 to 2 and 4 onward are tasks.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == firstCompletedIndex) {
            return VIEW_TYPE_BUTTON
        }
        return VIEW_TYPE_TASK
    }

    /**
     * Returns early when the state is unchanged, so no duplicate range notification is sent.
     */
    fun setExpanded(expanded: Boolean, notifyListener: Boolean) {
        if (this.expanded == expanded) return
        this.expanded = expanded
        if (!this.expanded) {
            updateItemCount()
            // Completed rows start right after the button. With firstCompletedIndex 3 and 2
            // completed tasks, rows 4 and 5 are removed here or inserted below.
            notifyItemRangeRemoved(firstCompletedIndex + 1, items.count { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED })
        } else {
            updateItemCount()
            notifyItemRangeInserted(firstCompletedIndex + 1, items.count { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED })
        }
        // Rebinds the button so its arrow rotation follows the new state.
        notifyItemChanged(firstCompletedIndex)
        // expandCompleted passes false, so expanding from code does not call the listener.
        if (notifyListener) expansionListener?.onItemChecked(this, this.expanded)
    }

    fun isExpanded(): Boolean = expanded

    /**
     * When extras carry UPDATE_TASK, the list is patched in place with item-level notifications.
     * Otherwise the changed tasks are merged, the list is re-sorted and everything is rebound.
     */
    fun onTasksChanged(changedTasks: List<TaskItem>, extras: Bundle?) {
        if (extras != null && extras.getBoolean("UPDATE_TASK")) {
            if (extras.getBoolean("REASSIGN_TASK")) {
                // first throws when no REASSIGNED task is present, so a reassign bundle must
                // include one.
                val reassignedTask = changedTasks.first { it.taskStatus == TaskItem.TaskStatus.REASSIGNED }
                val newTask = changedTasks.firstOrNull { it.taskStatus == TaskItem.TaskStatus.OPENED }

                items.firstOrNull { it.task.id == reassignedTask.id }?.let {
                    val index = items.indexOf(it)
                    items.remove(it)
                    updateFirstCompletedIndex()
                    notifyItemRemoved(index)
                }
                if (newTask != null) {
                    // The new copy is kept only if it belongs to this list under the same assignee
                    // rule used in the merge branch.
                    if ((newTask.assignee == ownerId) == assignedMode) {
                        // It goes to the end of the open section, just before the first completed
                        // task.
                        var newIndex = items.indexOfFirst { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED }
                        if (newIndex == -1) newIndex = items.size
                        items.add(newIndex, TaskSelectItem(newTask, false))
                        updateFirstCompletedIndex()
                        notifyItemInserted(newIndex)
                    }
                }
            } else {
                // Only the first task of the list is used for a single-task update.
                val changedTask = changedTasks[0]
                val changedItem = items.firstOrNull { it.task.id == changedTask.id }
                if (changedItem != null) {
                    // For an open task the list index is also its adapter position, since it sits
                    // before the button.
                    var position = items.indexOfFirst { it.task.id == changedItem.task.id }
                    when (changedTask.taskStatus) {
                        TaskItem.TaskStatus.REOPENED -> {
                            if (changedItem.task.taskStatus != TaskItem.TaskStatus.REOPENED) {
                                position ++ // Accounting the completed button
                                if (expanded) notifyItemChanged(position)
                                items.remove(changedItem)
                                var newIndex = items.indexOfFirst { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED }
                                if (newIndex == -1) newIndex = items.size
                                items.add(newIndex, TaskSelectItem(changedTask, false))
                                updateFirstCompletedIndex()

                                // The reopened task goes to the end of the open section, which is
                                // just before the first remaining completed task. When collapsed,
                                // the completed row was not on screen, so it is inserted instead.
                                if (expanded) {
                                    notifyItemMoved(position, newIndex)
                                } else {
                                    notifyItemInserted(newIndex)
                                }
                            } else {
                                // A task that was already reopened is replaced in place, keeping
                                // its selection.
                                items.set(position, TaskSelectItem(changedTask, changedItem.isSelected))
                                notifyItemChanged(position)
                            }
                            logTaskEvent(changedItem.task, "Task Reopened")
                        }
                        // An open task becoming completed: it is rebound at its old spot, then
                        // moved to the top of the completed section.
                        TaskItem.TaskStatus.COMPLETED -> {
                            notifyItemChanged(position)
                            items.remove(changedItem)
                            // With 4 open and 2 completed tasks and the open task at index 1:
                            // after removal the first completed is at index 3, the task is
                            // inserted there, and its adapter position is 4 because of the button.
                            var newIndex = items.indexOfFirst { it.task.taskStatus == TaskItem.TaskStatus.COMPLETED }
                            if (newIndex == -1) newIndex = items.size
                            items.add(newIndex, TaskSelectItem(changedTask, false))
                            newIndex += 1 // Accounting the completed button
                            updateFirstCompletedIndex()
                            if (expanded) {
                                notifyItemMoved(position, newIndex)
                                // When the top row moves away, the list scrolls back to row 0.
                                if (position == 0) {
                                    recyclerView?.scrollToPosition(0)
                                }
                            } else {
                                // While collapsed, completed rows are not shown, so the row simply
                                // disappears from the open section.
                                notifyItemRemoved(position)
                            }

                            logTaskEvent(changedItem.task, "Task Completed")
                        }
                        // A task that was already rejected is only refreshed; one that just became
                        // rejected leaves the list.
                        TaskItem.TaskStatus.REJECTED -> {
                            if (changedItem.task.taskStatus == TaskItem.TaskStatus.REJECTED) {
                                items.set(position, TaskSelectItem(changedTask, changedItem.isSelected))
                                notifyItemChanged(position)
                            } else {
                                items.remove(changedItem)
                                updateFirstCompletedIndex()
                                notifyItemRemoved(position)
                            }
                        }
                        // A plain reopen-to-open update keeps the row where it is and only rebinds
                        // it.
                        TaskItem.TaskStatus.OPENED -> {
                            items.set(position, TaskSelectItem(changedTask, changedItem.isSelected))
                            notifyItemChanged(position)
                        }
                        else -> {}
                    }
                }
            }
            // Every single-task path above changes items, so the cached count is refreshed here.
            updateItemCount()
        } else {
            // Tasks whose assignee no longer matches this list's mode are removed by id.
            val taskSelectItems = changedTasks.filter { (it.assignee == ownerId) != assignedMode }
            val ids = taskSelectItems.map { it.id }
            items.removeAll { ids.contains(it.task.id) }
            val tasks = changedTasks.filter { (it.assignee == ownerId) == assignedMode }
            for (task in tasks) {
                items.firstOrNull { it.task.id == task.id }?.let {
                    items.remove(it)
                }
                // Deleted or reassigned tasks are dropped and not added back; any other version
                // replaces the old entry.
                if (task.taskStatus != TaskItem.TaskStatus.DELETED
                        && task.taskStatus != TaskItem.TaskStatus.REASSIGNED) {
                    items.add(TaskSelectItem(task, false))
                }
            }
            // The merge ignores order, so the list is re-sorted and fully rebound.
            items.sortWith(SORT_COMPARATOR)
            updateFirstCompletedIndex()
            updateItemCount()
            notifyDataSetChanged()
        }
    }

    /**
     * Clears the spinner for the task named in the bundle. Completed tasks get +1 for the button
     * row; an unknown id changes nothing.
     */
    fun refreshTaskFromBundle(bundle: Bundle) {
        if (bundle.getBoolean("UPDATE_TASK")) {
            val taskId = bundle.getLong("TASK_PRIMARY_ID")
            val item = items.firstOrNull { it.task.id == taskId }
            if (item != null) {
                item.isVisible = false
                val position = indexOfTask(item.task)
                notifyItemChanged(if (item.task.taskStatus == TaskItem.TaskStatus.COMPLETED) position + 1 else position)
            }
        }
    }

    /**
     * Same steps as refreshTaskFromBundle.
     */
    fun refreshTaskFromBundleAlt(bundle: Bundle) {
        if (bundle.getBoolean("UPDATE_TASK")) {
            val taskId = bundle.getLong("TASK_PRIMARY_ID")
            val item = items.firstOrNull { it.task.id == taskId }
            if (item != null) {
                item.isVisible = false
                val position = indexOfTask(item.task)
                notifyItemChanged(if (item.task.taskStatus == TaskItem.TaskStatus.COMPLETED) position + 1 else position)
            }
        }
    }

    /**
     * Type precedence is time, then geo, then simple, so a task with both reminders is logged as
     * "time".
     */
    private fun logTaskEvent(task: TaskItem, eventName: String) {
        val params = HashMap<String, String>()
        if (task.timeReminder > 0) {
            params["Task type"] = "time"
        } else if (task.locationReminders != null && !task.locationReminders!!.isEmpty()) {
            params["Task type"] = "geo"
        } else {
            params["Task type"] = "simple"
        }
        params["Assigned type"] = if (task.assignee == ownerId) "my task" else "assigned by me"
        Analytics.logEvent(eventName, params)
    }

    /**
     * Leaving selection mode unselects every item and rebinds only the rows that were selected.
     * Entering it changes no rows.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        if (this.selectionMode == selectionMode) return
        this.selectionMode = selectionMode
        if (!selectionMode) {
            items.forEachIndexed { index, taskSelectItem ->
                if (taskSelectItem.isSelected) {
                    taskSelectItem.isSelected = false
                    // List index to adapter position: indexes at or after firstCompletedIndex are
                    // shifted past the button row.
                    notifyItemChanged(if (index >= firstCompletedIndex) index + 1 else index)
                }
            }
        }
    }

    fun isSelectionMode(): Boolean = selectionMode

    /**
     * Returns the selected tasks in list order.
     */
    fun getSelectedTasks(): List<TaskItem> {
        return items.filter { it.isSelected }.map { it.task }
    }

    fun getItems(): ArrayList<TaskSelectItem> {
        return items
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Adapter positions after the button drop by 1 to become list indexes. With
     * firstCompletedIndex 3, adapter position 5 maps to items[4].
     */
    fun moveItem(oldPosition: Int, newPosition: Int) {
        sortPending = true
        val oldDataPosition = if (oldPosition > firstCompletedIndex) oldPosition - 1 else oldPosition
        val newDataPosition = if (newPosition > firstCompletedIndex) newPosition - 1 else newPosition
        // Swaps the two entries and reports the move, so the view and the list stay in the same
        // order during the drag.
        Collections.swap(items, oldDataPosition, newDataPosition)
        notifyItemMoved(oldPosition, newPosition)
        // Dragging ends selection mode through the listener.
        if (selectionMode) {
            modeChangedListener.onStateChanged(false, false)
        }
    }

    /**
     * Runs once when a drag ends. It computes a new sortField for the dropped task from its
     * neighbours and saves only that task.
     */
    fun onItemMoveFinished(viewHolder: RecyclerView.ViewHolder) {
        if (sortPending) {
            setSelectionMode(false)
            sortPending = false
        }
        if (viewHolder is TaskViewHolder) {
            // The adapter position counts the completed button
            var position = viewHolder.position
            // Positions after the button row drop by 1 to index into items.
            if (position > firstCompletedIndex) {
                position -= 1
            }
            val task = items[position].task
            CrashLogger.logDebug(LOG_TAG)
            if (position > 0) {
                StringBuilder("previousTask = ").append(items[position - 1].task)
                CrashLogger.logDebug(LOG_TAG)
            }
            if (position < items.size - 1) {
                StringBuilder("nextTask = ").append(items[position + 1].task)
                CrashLogger.logDebug(LOG_TAG)
            }

            // Lower bound: the previous task's sortField, or 0.0 for an open task at the very top.
            val minBound: Double = if (position > 0) {
                val neighbourTask = items[position - 1].task
                // A completed task right below an open one is at the top of the completed section,
                // so the bound comes from the next completed task instead: its sortField + 1.
                if (task.taskStatus == TaskItem.TaskStatus.COMPLETED && neighbourTask.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    if (position == items.size - 1) { // Completed section has only one item
                        CrashLogger.logDebug(LOG_TAG)
                        // A lone completed task has no completed neighbour to measure against, so
                        // its sortField is left unchanged.
                        return
                    }
                    items[position + 1].task.sortField.inc()
                } else {
                    neighbourTask.sortField
                }
            } else {
                // The moved item is at the top of the list
                if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    0.0
                } else {
                    if (position == items.size - 1) { // Completed section has only one item
                        CrashLogger.logDebug(LOG_TAG)
                        return
                    }
                    items[position + 1].task.sortField.inc()
                }
            }
            CrashLogger.logDebug(LOG_TAG)

            // Upper bound: the next task's sortField, with special cases at the section edge and
            // the list end.
            val maxBound: Double = if (position < items.size - 1) {
                val neighbourTask = items[position + 1].task
                // An open task right above a completed one is last in the open section, so the
                // bound becomes the previous task's sortField + 1.
                if (neighbourTask.taskStatus == TaskItem.TaskStatus.COMPLETED && task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    if (position == 0) {
                        CrashLogger.logDebug(LOG_TAG)
                        return
                    }
                    items[position - 1].task.sortField.inc()
                } else {
                    neighbourTask.sortField
                }
            } else {
                if (task.taskStatus != TaskItem.TaskStatus.COMPLETED) {
                    // The last open task with nothing after it gets minBound + 1.
                    minBound.inc()
                } else {
                    if (position == 0) {
                        CrashLogger.logDebug(LOG_TAG)
                        return
                    }
                    // A completed task at the list end uses the previous task's sortField - 1.
                    items[position - 1].task.sortField.dec()
                }
            }
            CrashLogger.logDebug(LOG_TAG)
            // Midpoint of the bounds. Neighbours at 3.0 and 4.0 give 3.5. The first open task
            // above a neighbour at 2.0 gets (0.0 + 2.0) / 2 = 1.0. A completed task at the top of
            // its section above one at 5.0 gets (6.0 + 5.0) / 2 = 5.5.
            task.sortField = (minBound + maxBound) / 2
            CrashLogger.logDebug(LOG_TAG)
            // The save is posted to DatabaseThread with an empty Bundle.
            DatabaseThread.post { taskController.saveAndNotify(listOf(task), true, false, false, Bundle()) }
        }
    }

    /**
     * Toggles a task between completed and open from the status circle. The position is used only
     * to rebind the row with the spinner.
     */
    private fun toggleTaskStatus(taskSelectItem: TaskSelectItem, position: Int) {
        val task = taskSelectItem.task
        // A completed task assigned by someone else is reopened through the task dialog
        if (task.assignee != ownerId && task.taskStatus == TaskItem.TaskStatus.COMPLETED) {
            // A completed task assigned to someone else is not toggled directly. An OPENED copy
            // without a time reminder is prepared and the create-task dialog opens instead.
            val editedTask = TaskController.copyTask(task)
            val reminder = TaskController.copyFirstReminder(task)
            editedTask.taskStatus = TaskItem.TaskStatus.OPENED
            editedTask.timeReminder = 0
            TaskController.setCurrentTask(editedTask)
            TaskController.setCurrentReminder(reminder)
            CreateTaskDialog(activity, FromSource.FROM_TODO_LIST_FRAGMENT).show()
            return
        }
        // The spinner shows right away and is cleared later through refreshTaskFromBundle.
        taskSelectItem.isVisible = true
        notifyItemChanged(position)
        val editedTask = TaskController.copyTask(task)
        val reminder = TaskController.copyFirstReminder(task)
        // Reopening also clears the time reminder; completing keeps it.
        if (editedTask.taskStatus == TaskItem.TaskStatus.COMPLETED) {
            editedTask.taskStatus = TaskItem.TaskStatus.REOPENED
            editedTask.timeReminder = 0
        } else {
            editedTask.taskStatus = TaskItem.TaskStatus.COMPLETED
        }
        editedTask.updateTimestamp = AppPreferences.getCurrentTimeSeconds()
        editedTask.actionUserId = userController.currentUser.networkId
        TaskController.setCurrentTask(editedTask)
        TaskController.setCurrentReminder(reminder)
        val bundle = Bundle()
        // UPDATE_SORT_FIELD is passed along with the update.
        bundle.putBoolean("UPDATE_SORT_FIELD", true)
        taskController.updateTask(editedTask, reminder, bundle)
    }

    /**
     * A new location reminder starts from the real task and a null current reminder; the false
     * flag opens the fragment for creation.
     */
    private fun openGeoReminderCreation(task: TaskItem) {
        TaskController.setCurrentTask(task)
        TaskController.setCurrentReminder(null)
        activity.addFragment(LocationReminderFragment.newInstance(TaskOpenSource.TASKS_LIST,
                FromSource.FROM_TODO_LIST_FRAGMENT, false))
    }

    /**
     * Editing works on copies of the task and its first reminder; the true flag opens the fragment
     * for editing.
     */
    private fun openGeoReminderEditing(task: TaskItem) {
        val editedTask = TaskController.copyTask(task)
        val reminder = TaskController.copyFirstReminder(task)
        TaskController.setCurrentTask(editedTask)
        TaskController.setCurrentReminder(reminder)
        activity.addFragment(LocationReminderFragment.newInstance(TaskOpenSource.TASKS_LIST,
                FromSource.FROM_TODO_LIST_FRAGMENT, true))
    }

    /**
     * When Google navigation cannot be opened, an error snackbar is shown for 5000 ms.
     */
    private fun showRoute(reminder: LocationReminder) {
        if (!AppUtils.openGoogleNavigation(reminder.latitude, reminder.longitude)) {
            SnackbarHelper.showMessage(activity, activity.getString(R.string.google_maps_app_is_not_installed),
                    5000, NoticeType.ERROR)
        }
    }

    private fun editTask(task: TaskItem) {
        val editedTask = TaskController.copyTask(task)
        val reminder = TaskController.copyFirstReminder(task)
        TaskController.setCurrentTask(editedTask)
        TaskController.setCurrentReminder(reminder)
        CreateTaskDialog(activity, FromSource.FROM_TODO_LIST_FRAGMENT, true).show()
    }

    /**
     * The REJECTED copy becomes the current task before the dialog opens. The spinner, timestamp,
     * acting user and update happen only when the user confirms, so cancelling leaves the row
     * unchanged.
     */
    private fun rejectTask(taskSelectItem: TaskSelectItem, position: Int) {
        val rejectedTask = TaskController.copyTask(taskSelectItem.task)
        val reminder = TaskController.copyFirstReminder(taskSelectItem.task)
        rejectedTask.taskStatus = TaskItem.TaskStatus.REJECTED
        TaskController.setCurrentTask(rejectedTask)
        DialogBuilder(activity).setTitle(R.string.cant_do_it)
                .setMessage(resources.getString(R.string.are_you_sure_you_wont_be_completing_task))
                .setPositiveText(R.string.yes)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        taskSelectItem.isVisible = true
                        notifyItemChanged(position)
                        rejectedTask.updateTimestamp = AppPreferences.getCurrentTimeSeconds()
                        rejectedTask.actionUserId = userController.currentUser.networkId
                        taskController.updateTask(rejectedTask, reminder, Bundle())
                    }
                })
                .build()
                .show()
    }

    companion object {
        private const val LOG_TAG = "dy"
        /**
         * VIEW_TYPE_TASK and VIEW_TYPE_BUTTON are the two row types returned by getItemViewType.
         */
        private const val VIEW_TYPE_TASK = 0
        private const val VIEW_TYPE_BUTTON = 1
        /**
         * One comparator instance is shared by every adapter for both sorts.
         */
        private val SORT_COMPARATOR = TaskComparator()

        @JvmStatic
        fun expandCompleted(adapter: TodoListAdapter) {
            adapter.setExpanded(true, false)
        }

        @JvmStatic
        fun updateSelectionMode(adapter: TodoListAdapter) {
            // Selection mode turns on exactly when at least one item is selected, and the listener
            // is told with true as the second argument.
            adapter.selectionMode = adapter.items.firstOrNull { it.isSelected } != null
            adapter.modeChangedListener.onStateChanged(adapter.selectionMode, true)
        }
    }
}

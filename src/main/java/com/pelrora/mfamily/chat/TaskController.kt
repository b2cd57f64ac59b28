/*
 * Keeps tasks in local storage in step with the task web service, and tracks a shared "current"
 * task and location reminder for editing screens. Create, update and delete calls first copy the
 * caller's objects, and some of them write a local row first. They then send the request on the io
 * scheduler and hand the reply, or an offline fallback, to processResponse or saveAndNotify. Both
 * feed saveTasks, which matches incoming items to stored rows by network id and then by local id.
 * It writes each task with its first location reminder, then updates time-reminder alarms and
 * geofences by comparing new rows with the rows read before the write. The caller's Bundle carries
 * flags such as CREATE_TASK or DELETE_TASKS through to notifyUpdated, notifyFinished and
 * notifyError. Incremental loads start from the LAST_TASK_TIME preference, which moves forward
 * with the Last-Set-Time response header.
 */
package com.pelrora.mfamily.chat

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.dao.ItemDao
import com.pelrora.mfamily.mapper.TaskConverter
import com.pelrora.mfamily.network.remote.RemoteTask
import com.pelrora.mfamily.network.services.ApiServices
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.AppDatabaseHelper
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.storage.model.LocationReminderTransition
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus
import com.pelrora.mfamily.utils.AppLogger
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.DateUtils
import com.pelrora.mfamily.utils.GeofenceHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import retrofit2.HttpException
import retrofit2.Response
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Date
import java.util.LinkedList

/**
 * Passes TaskItem::class.java to the base class; saveTasks puts that same itemClass into every
 * bundle under SENSOR_ITEM_TYPE before notifying.
 */
class TaskController(context: Context) : ItemController<TaskItem>(context, TaskItem::class.java) {

    /**
     * Holds location reminder transitions keyed by task_id: syncGeoReminders deletes rows for
     * tasks whose geofence goes away or changes, and clear() wipes them all.
     */
    private val transitionDao: ItemDao<LocationReminderTransition> =
            AppDatabaseHelper.getInstance().getDao(LocationReminderTransition::class.java) as ItemDao<LocationReminderTransition>


    /**
     * State in the companion is shared by every TaskController instance and by static callers, and
     * it lasts only as long as the process unless saveState and restoreState carry it through a
     * Bundle.
     */
    companion object {

        private val TAG = "le"

        private var currentTaskItem: TaskItem? = null
        private var currentReminder: LocationReminder? = null

        // Never returns null: when no task is held, a new owned task is created and stored as the
        // current one, so a plain read can replace the held state.
        @JvmStatic val currentTask: TaskItem
            get() {
                if (TaskController.currentTaskItem == null) {
                    createOwnedTask()
                }
                return TaskController.currentTaskItem!!
            }

        // Reads 0 when nothing was stored yet, so the first loadAllTasks asks for tasks from time
        // 0.
        @JvmStatic val lastTaskTime: Int
            get() = AppPreferences.getInt("LAST_TASK_TIME", 0)


        // Replaces whatever task was current before, with no copy kept of the previous one.
        @JvmStatic fun createOwnedTask(): TaskItem {
            val task = TaskItem()
            task.setOwner(true)
            TaskController.currentTaskItem = task
            return task
        }

        // Replaces the current reminder the same way createOwnedTask replaces the current task.
        @JvmStatic fun createOwnedReminder(): LocationReminder {
            val reminder = LocationReminder()
            reminder.isOwner = true
            TaskController.currentReminder = reminder
            return reminder
        }

        @JvmStatic fun setCurrentTask(task: TaskItem) {
            TaskController.currentTaskItem = task
        }

        @JvmStatic fun getCurrentReminder(): LocationReminder? {
            return TaskController.currentReminder
        }

        @JvmStatic fun setCurrentReminder(reminder: LocationReminder?) {
            currentReminder = reminder
        }

        // Turns a nullable reminder into a list of zero or one element, the shape processResponse
        // and saveTasks expect; saveTasks only reads the first element.
        private fun toReminderList(reminder: LocationReminder?): List<LocationReminder> {
            val reminders = ArrayList<LocationReminder>()
            if (reminder != null) {
                reminders.add(reminder)
            }
            return reminders
        }

        // Copies field by field but leaves out locationReminders and sortField, so callers pass
        // the reminder separately, usually through copyReminder or copyFirstReminder.
        @JvmStatic fun copyTask(task: TaskItem): TaskItem {
            val newTask = TaskItem()
            newTask.id = task.id
            newTask.networkId = task.networkId
            newTask.isSynced = task.isSynced
            newTask.isSyncing = task.isSyncing
            newTask.setUpdated(task.wasUpdated())
            newTask.name = task.name
            newTask.userId = task.userId
            newTask.setOwner(task.isOwner)
            newTask.assignee = task.assignee
            newTask.author = task.author
            newTask.taskStatus = task.taskStatus
            newTask.creationTimestamp = task.creationTimestamp
            newTask.updateTimestamp = task.updateTimestamp
            newTask.timeReminder = task.timeReminder
            newTask.actionUserId = task.actionUserId
            return newTask
        }

        // Copies position, radius, type and place name but not the id or the task link, so
        // saveTasks stores the copy as a new row unless isSameReminder matches it to the stored
        // one and reuses that id.
        @JvmStatic fun copyReminder(locationReminder: LocationReminder): LocationReminder {
            val reminder = LocationReminder()
            reminder.latitude = locationReminder.latitude
            reminder.longitude = locationReminder.longitude
            reminder.radius = locationReminder.radius
            reminder.type = locationReminder.type
            reminder.placeName = locationReminder.placeName
            return reminder
        }

        // Returns null both when the list is null and when it is empty; only the first reminder is
        // copied, in line with the one-reminder-per-task handling elsewhere.
        @JvmStatic fun copyFirstReminder(task: TaskItem): LocationReminder? {
            val locationReminders = task.locationReminders
            if (locationReminders != null && locationReminders.isNotEmpty()) {
                val reminder = LocationReminder()
                val sourceReminder = locationReminders.first()
                reminder.latitude = sourceReminder.latitude
                reminder.longitude = sourceReminder.longitude
                reminder.radius = sourceReminder.radius
                reminder.type = sourceReminder.type
                reminder.placeName = sourceReminder.placeName
                return reminder
            } else {
                return null
            }
        }

        // Each key is written only when its value is non-null. restoreState then leaves the
        // matching companion field as it was, instead of clearing it.
        @JvmStatic fun saveState(bundle: Bundle) {
            if (currentTaskItem != null) {
                bundle.putParcelable("TASK_KEY", currentTaskItem)
            }
            if (currentReminder != null) {
                bundle.putParcelable("LOCATION_REMINDER_KEY", currentReminder)
            }
        }

        @JvmStatic fun restoreState(bundle: Bundle) {
            if (bundle.containsKey("TASK_KEY")) {
                TaskController.currentTaskItem = bundle.getParcelable("TASK_KEY")
            }
            if (bundle.containsKey("LOCATION_REMINDER_KEY")) {
                TaskController.currentReminder = bundle.getParcelable("LOCATION_REMINDER_KEY")
            }
        }

        // Coordinates match within 0.0001. For example, 52.50000 and 52.50008 count as the same
        // latitude, but 52.5000 and 52.5002 do not. Radius and type must be exactly equal.
        private fun isSameReminder(prev: LocationReminder, next: LocationReminder): Boolean {
            return (Math.abs(prev.latitude - next.latitude) <= 0.0001
                    && Math.abs(prev.longitude - next.longitude) <= 0.0001
                    && prev.radius == next.radius
                    && prev.type.ordinal == next.type.ordinal)
        }

        // The modulus that turns a task id into an alarm PendingIntent request code. For example,
        // id 40000 gives 40000 % 32767 = 7233. scheduleTaskReminders and clear() must build the
        // code the same way so that cancel finds the alarm that was set.
        private val requestCodeMask = 32767
    }

    /**
     * Loads one task by server id and saves it through processResponse with no previous task and
     * no create pair. There is no observeOn, so the save runs on the io thread. Any failure is
     * reported with code -200 on the same bundle.
     */
    fun loadTaskById(networkId: Long, bundle: Bundle) {
        ApiServices.taskService().load(networkId)
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> processResponse(response, bundle, null, null) },
                        {
                            status -> StringBuilder("loadDataById status: ").append(status)
                            CrashLogger.logDebug(getTag())
                            notifyError(-200, "Cannot load task from network", bundle)
                        })

    }

    /**
     * Returns a Completable that is lazy: no request goes out until someone subscribes, as
     * syncLocalTasks does. On a reply, the create pair lets processResponse keep the copy's local
     * id, so the existing local row is updated and no second row is added.
     */
    fun createTask(task: TaskItem, locationReminder: LocationReminder?, bundle: Bundle): Completable {
        bundle.putBoolean("CREATE_TASK", true)
        val copyTask: TaskItem = TaskController.copyTask(task)
        var copyRem: LocationReminder? = null
        if (locationReminder != null) {
            copyRem = TaskController.copyReminder(locationReminder)
        }
        config.getUserById(copyTask.assignee.toLong())
        AppLogger.logTask("createTask(): task=%s, locationReminder=%s", copyTask, copyRem)
        // A task the author assigns to themselves is written to storage right away, before the
        // request is even subscribed.
        if (task.author == task.assignee) {
            processResponse(null, bundle, null, Pair(copyTask, TaskController.toReminderList(copyRem)))
        }
        val request: Observable<Response<RemoteTask>>
        // When the reminder has a place name, the create call also sends 1 and the URI-encoded
        // place name; otherwise only the converted task is sent.
        if (locationReminder?.placeName != null) {
            request = ApiServices.taskService().create(TaskConverter.toTaskRemote(task, locationReminder), 1,
                    Uri.encode(locationReminder.placeName))
        } else {
            request = ApiServices.taskService().create(TaskConverter.toTaskRemote(task, locationReminder))
        }

        val rxSubscription = request.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext { response -> processResponse(response, bundle, null,
                        Pair(copyTask, TaskController.toReminderList(copyRem))) }

        // The returned handle lets the caller subscribe to (and unsubscribe from) the pending create.
        return Completable.fromObservable(rxSubscription)
    }

    /**
     * Saves locally first, then sends. TASK_PRIMARY_ID lets listeners identify the row. The copy
     * is taken before task.setSynced(false), so the row written through processResponse keeps the
     * original synced flag. notifySyncFinishedAfterCancelPrevious only changes the offline branch.
     */
    fun updateTask(task: TaskItem, locationReminder: LocationReminder?, bundle: Bundle, notifySyncFinishedAfterCancelPrevious: Boolean = false) {
        bundle.putBoolean("UPDATE_TASK", true)
        val copyTask: TaskItem = TaskController.copyTask(task)
        var copyRem: LocationReminder? = null
        if (locationReminder != null) {
            copyRem = TaskController.copyReminder(locationReminder)
        }
        bundle.putLong("TASK_PRIMARY_ID", copyTask.id)
        AppLogger.logTask("updateTask(): task=%s, locationReminder=%s", copyTask, copyRem)
        task.setSynced(false)
        processResponse(null, bundle, null, Pair(copyTask, TaskController.toReminderList(copyRem)))
        // A task the server has never seen (networkId still Long.MIN_VALUE) stops after the local
        // save; syncLocalTasks sends it later as a create.
        if (task.networkId == java.lang.Long.MIN_VALUE) return
        val user = config.getUserById(copyTask.assignee.toLong())
        // The assignee's nickname is resolved up front for the 406 message, with a fallback text
        // when the user is not known.
        val nickname: String = user?.nickname ?: context.getString(R.string.unknown_user)
        ApiServices.taskService().update(copyTask.networkId, TaskConverter.toTaskRemote(copyTask, locationReminder))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { response ->
                    if (!response.isSuccessful) throw HttpException(response)
                    response
                }
                .subscribe({ response ->
                    CrashLogger.logDebug(getTag())
                    // For a REASSIGNED task, processResponse does not carry the local id over. The
                    // server's version is therefore matched by network id, and the local copy,
                    // passed again as prevTask, is also saved as synced and not updated.
                    if (copyTask.taskStatus == TaskStatus.REASSIGNED) {
                        processResponse(response, bundle, copyTask, Pair(copyTask, TaskController.toReminderList(copyRem)))
                    } else {
                        processResponse(response, bundle, null, Pair(copyTask, TaskController.toReminderList(copyRem)))
                    }
                },
                        { error ->
                            if (error is HttpException) {
                                val code = error.code()
                                when (code) {
                                    // 406: the assignee's app cannot take the task, so the message
                                    // names that user.
                                    HttpURLConnection.HTTP_NOT_ACCEPTABLE -> {
                                        clearSyncing(copyTask)
                                        notifyError(code, context.getString(R.string.user_app_not_support_todo_tasks, nickname), bundle)
                                    }
                                    // 403 also reloads all circles after the error is reported.
                                    HttpURLConnection.HTTP_FORBIDDEN -> {
                                        clearSyncing(copyTask)
                                        notifyError(code, context.getString(R.string.update_task_403_error_text), bundle)
                                        ControllersProvider.getInstance().circleController.loadAllCircles()
                                    }
                                    else -> {
                                        // Any other HTTP status clears the syncing flag and shows
                                        // the generic update problem message.
                                        CrashLogger.logInfo(getTag())
                                        clearSyncing(copyTask)
                                        notifyError(code, context.getString(R.string.task_updating_problem_dialog_text), bundle)
                                    }
                                }
                            } else if (error is IOException) {
                                val currentUserId = config.owner.networkId
                                if (copyTask.taskStatus != TaskStatus.REASSIGNED && copyTask.author == currentUserId && copyTask.assignee == currentUserId) {
                                    copyTask.setUpdated(true)
                                    processResponse(null, bundle, null, Pair(copyTask, TaskController.toReminderList(copyRem)))
                                } else if (notifySyncFinishedAfterCancelPrevious) {
                                    // Saves the copy as it stands and notifies, so listeners get a
                                    // finished update even though the server was not reached.
                                    saveAndNotify(mutableListOf(copyTask), true, true, true, bundle)
                                } else {
                                    // Otherwise the syncing flag is reset and success is reported,
                                    // which ends the pending state without any local change.
                                    clearSyncing(copyTask)
                                    notifySuccess(bundle)
                                }
                            }
                        })
    }

    /**
     * An empty list returns before the bundle is marked or any request is made. All network ids go
     * to the server in one call, and DELETE_TASKS_COUNT tells listeners how many tasks were
     * involved.
     */
    fun deleteTasks(tasks: List<TaskItem>, bundle: Bundle) {
        AppLogger.logTask("deleteTasks(): tasks = " + tasks.joinToString())
        if (tasks.isEmpty()) return
        bundle.putBoolean("DELETE_TASKS", true)
        bundle.putInt("DELETE_TASKS_COUNT", tasks.size)
        val networkIds = tasks.map { it.networkId }.toLongArray()
        ApiServices.taskService().delete(*networkIds)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    CrashLogger.logDebug(getTag())
                    for (task in tasks) {
                        // After server success, each task is stored as DELETED, synced and not
                        // updated, so syncLocalTasks will not send it again.
                        task.setTaskStatus(TaskStatus.DELETED)
                        task.setUpdated(false)
                        task.setSynced(true)
                    }
                    saveAndNotify(tasks, true, true, true, bundle)
                }, { error ->
                    if (error is IOException) {
                        val currentUserId = config.owner.networkId
                        // Offline, the deletion is kept locally only if every task in the batch
                        // was written by and assigned to the current user. A single shared task
                        // makes the whole batch only clear its syncing flag.
                        val belongsToCurrentUser: Boolean = tasks.all { it.author == currentUserId && it.assignee == currentUserId }
                        if (belongsToCurrentUser) {
                            for (task in tasks) {
                                task.setTaskStatus(TaskStatus.DELETED)
                                // updated is set so that syncLocalTasks, whose delete filter needs
                                // isSynced, wasUpdated and DELETED, retries the server delete
                                // later.
                                task.setUpdated(true)
                                task.setSynced(true)
                            }
                            saveAndNotify(tasks, true, true, true, bundle)
                        } else {
                            clearSyncingAll(tasks)
                            notifySuccess(bundle)
                        }

                    } else {
                        // Non-network failures clear syncing on every task and report -200 with
                        // the generic message.
                        StringBuilder("deleteTasks failed, onResponseFailed ").append(error)
                        CrashLogger.logInfo(getTag())
                        clearSyncingAll(tasks)
                        notifyError(-200, context.getString(R.string.task_updating_problem_dialog_text), bundle)
                    }
                })
    }

    /**
     * Pushes local changes for each list that observeAll emits, after dropping null emissions.
     * Every item in the list is marked syncing, even items that need nothing sent. Never-synced
     * items are created, synced and updated items are updated, and synced, updated, DELETED items
     * are removed in a single batch.
     */
    fun syncLocalTasks() {
        observeAll().filter({ it != null }).subscribe({
            itemsToSend ->
            AppLogger.logTask("in syncLocalTasks(): itemsToSend = " + itemsToSend.joinToString())
            if (itemsToSend.isNotEmpty()) {
                markSyncingAndPush(itemsToSend)
            }

            // Add new tasks
            val tasksToAdd = itemsToSend.filter { !it.isSynced }
            for (task in tasksToAdd) {
                val reminder = task.locationReminders?.firstOrNull()
                // Subscribing here is what sends the create. A failure only clears syncing, so the
                // item stays unsynced and is tried again on a later emission.
                createTask(task, reminder, Bundle()).subscribe({}, { error ->
                    CrashLogger.logInfo(getTag())
                    clearSyncing(task)
                })
            }

            // Update existing tasks
            val tasksToUpdate = itemsToSend.filter { it.isSynced && it.wasUpdated() && it.taskStatus != TaskStatus.DELETED }
            for (task in tasksToUpdate) {
                updateTask(task, task.locationReminders?.firstOrNull(), Bundle(), false)
            }

            // Remove deleted tasks
            val tasksToDelete = itemsToSend.filter { it.isSynced && it.wasUpdated() && it.taskStatus == TaskStatus.DELETED }
            // Called even when the filtered list is empty; deleteTasks then returns at once.
            deleteTasks(tasksToDelete, Bundle())
        })
    }

    /**
     * saveAll stores the syncing flag; saveTasks resets isSyncing to false on each later save of
     * that item.
     */
    private fun markSyncingAndPush(items: List<TaskItem>) {
        for (item in items) {
            item.isSyncing = true
        }
        saveAll(items)
    }

    /**
     * Asks for tasks changed after lastTaskTime. processLoadAllResponse moves that mark forward,
     * and the LOAD_NEW_ITEMS flag in the bundle can chain further calls.
     */
    fun loadAllTasks(bundle: Bundle? = null) {
        ApiServices.taskService().loadAll(lastTaskTime)
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> processLoadAllResponse(response, bundle) },
                        { error -> notifyError(-200, "Cannot load task from network", bundle) })
    }

    /**
     * Callers must pass either a response or a create pair. With no response, the pair is saved as
     * it is, which is the local-first write. Otherwise the server body becomes a synced task that
     * keeps the pair's local id, unless that id is Long.MIN_VALUE or the task is REASSIGNED. It
     * gets the server's reminder, and prevTask is saved alongside, marked synced and not updated.
     */
    private fun processResponse(response: Response<RemoteTask>?, bundle: Bundle?, prevTask: TaskItem?, createTask: Pair<TaskItem, List<LocationReminder>>?) {
        val newItemMap = HashMap<TaskItem, List<LocationReminder>>()
        val toUpdate = ArrayList<TaskItem>()
        if (response == null && createTask != null) {
            newItemMap.put(createTask.first, createTask.second)
        } else {
            val remoteTask = response!!.body()!!
            val task = TaskConverter.toTaskItem(remoteTask)
            task.isSynced = true
            if (createTask != null && createTask.first.id != Long.MIN_VALUE
                    && createTask.first.taskStatus != TaskStatus.REASSIGNED) {
                task.id = createTask.first.id
            }

            val geoReminder = remoteTask.locationReminder

            newItemMap.put(task, if (geoReminder != null) mutableListOf(TaskConverter.toLocationReminder(geoReminder)) else listOf())
            if (prevTask != null) {
                prevTask.setUpdated(false)
                prevTask.isSynced = true
                val prevReminders = if (prevTask.locationReminders != null) prevTask.locationReminders.toList() else emptyList<LocationReminder>()
                newItemMap.put(prevTask, prevReminders)
            }
        }

        // Aligns each incoming item with its stored row, by network id first and then by local id.
        // The stored row goes into toUpdate, so saveTasks can reuse its sortField and compare
        // reminders, alarms and geofences against it.
        for ((key) in newItemMap) {
            var itemFromDb: TaskItem? = null
            // Long.MIN_VALUE marks a task that has no server id yet, so only the local id lookup
            // is tried.
            if (key.networkId != java.lang.Long.MIN_VALUE) {
                itemFromDb = dao.getByNetworkId(key.networkId)
            }
            if (itemFromDb == null) {
                itemFromDb = dao.getById(key.id)
            }
            if (itemFromDb != null) {
                key.id = itemFromDb.id
                toUpdate.add(itemFromDb)
            }
        }

        // Only isDataSync being true matters for alarms and geofences; all three flags are passed
        // as true here.
        val newItems = saveTasks(newItemMap, toUpdate, true, true, true, bundle)

        for (task in newItems) {
            AppLogger.logTask("processResponse %s", task)
        }

        // With LOAD_NEW_ITEMS set and a reply that isAllRecords judges incomplete, another
        // loadAllTasks runs with the updated LAST_TASK_TIME.
        if (bundle != null && bundle.getBoolean("LOAD_NEW_ITEMS") && !isAllRecords(response)) {
            StringBuilder("Not all Tasks - make new request, laterThanTaskTimeStamp: ")
                    .append(AppPreferences.getInt("LAST_TASK_TIME", 0))
            CrashLogger.logDebug(getTag())
            loadAllTasks(bundle)
        }
    }

    /**
     * A null body returns before anything is saved or notified. Unlike processResponse, isSynced
     * is not set here, so it keeps whatever TaskConverter.toTaskItem gives, and no local id is
     * carried over except through the database lookup below.
     */
    private fun processLoadAllResponse(response: Response<List<RemoteTask>>, bundle: Bundle?) {
        val newItemMap = HashMap<TaskItem, List<LocationReminder>>()
        val toUpdate = ArrayList<TaskItem>()

        for (remoteTask in response.body() ?: return) {
            val geoReminder = remoteTask.locationReminder
            newItemMap.put(TaskConverter.toTaskItem(remoteTask), if (geoReminder != null) mutableListOf(TaskConverter.toLocationReminder(geoReminder)) else listOf())
        }

        val lastSetTime = getHeaderInt(response, "Last-Set-Time")
        // The mark only moves forward. With 1000 stored, a header of 900 leaves it at 1000, and a
        // header of 1200 stores 1200.
        if (lastSetTime > AppPreferences.getInt("LAST_TASK_TIME", 0)) {
            AppPreferences.setInt("LAST_TASK_TIME", lastSetTime)
        }

        for (key in newItemMap.keys) {
            var itemFromDb: TaskItem? = null
            if (key.networkId != java.lang.Long.MIN_VALUE) {
                itemFromDb = dao.getByNetworkId(key.networkId)
            }
            if (itemFromDb == null) {
                itemFromDb = dao.getById(key.id)
            }
            if (itemFromDb != null) {
                key.id = itemFromDb.id
                toUpdate.add(itemFromDb)
            }
        }

        val newItems = saveTasks(newItemMap, toUpdate, true, true, true, bundle)

        for (task in newItems) {
            AppLogger.logTask("processResponse %s", task)
        }

        if (bundle != null && bundle.getBoolean("LOAD_NEW_ITEMS") && !isAllRecords(response)) {
            StringBuilder("Not all Tasks - make new request, laterThanTaskTimeStamp: ")
                    .append(AppPreferences.getInt("LAST_TASK_TIME", 0))
            CrashLogger.logDebug(getTag())
            loadAllTasks(bundle)
        }
    }

    /**
     * Writes each task with its first reminder, then rereads the rows and updates alarms,
     * geofences and listeners. A null bundle is replaced so that notifications always carry
     * SENSOR_ITEM_TYPE. toUpdate must hold the rows as they were before this write, because the
     * reminder and status comparisons depend on it.
     */
    private fun saveTasks(map: Map<TaskItem, List<LocationReminder>>, toUpdate: List<TaskItem>,
                          deleteAsync: Boolean, isDataSync: Boolean, notify: Boolean, bundle: Bundle?): List<TaskItem> {
        var bundle = bundle
        if (bundle == null) bundle = Bundle()
        bundle!!.putSerializable("SENSOR_ITEM_TYPE", itemClass)
        val itemsToSave = ArrayList<TaskItem>()
        for ((item, value) in map) {
            var cachedItem: TaskItem? = null
            for (old in toUpdate) {
                if (old.id == item.id) {
                    cachedItem = old
                    break
                }
            }

            // With UPDATE_SORT_FIELD, sortField always becomes updateTimestamp. Otherwise only a
            // negative sortField is filled in, from the stored row or else from updateTimestamp.
            // For example, -1 with no stored row and updateTimestamp 500 gives 500.0.
            if (bundle != null && bundle!!.getBoolean("UPDATE_SORT_FIELD", false)) {
                item.sortField = item.updateTimestamp.toDouble()
            } else if (item.sortField < 0.0) {
                if (cachedItem != null) {
                    item.sortField = cachedItem.sortField
                } else {
                    item.sortField = item.updateTimestamp.toDouble()
                }
            }
            item.isSyncing = false
            val saved = dao.saveItem(item, deleteAsync)
            // The row is read back after saving so that the reminder links to the stored entity.
            // If that read finds nothing, the item is left out of the results.
            val itemFromDb = dao.getById(saved.id)
            if (itemFromDb != null) {
                val reminder = if (value.isNotEmpty()) value[0] else null
                var cachedReminder: LocationReminder? = null

                // If the new reminder matches the stored one, the stored id is reused so that
                // createOrUpdate updates it in place. A different or missing new reminder deletes
                // the stored one, so passing no reminder removes it.
                if (cachedItem != null) {
                    cachedReminder = cachedItem.locationReminders?.firstOrNull()
                    if (cachedReminder != null) {
                        if (reminder != null && isSameReminder(cachedReminder, reminder)) {
                            reminder.id = cachedReminder.id
                        } else {
                            (storage.getDao(LocationReminder::class.java) as ItemDao<LocationReminder>).delete(cachedReminder)
                        }
                    }
                }
                if (reminder != null) {
                    reminder.task = itemFromDb
                    (storage.getDao(LocationReminder::class.java) as ItemDao<LocationReminder>).createOrUpdate(reminder)
                }

                itemsToSave.add(itemFromDb)
            }
        }

        // Rereads all saved rows together so that alarms, geofences and listeners see the
        // reminders just written.
        val updatedItems = dao.getByIds(itemsToSave.map { it.id })

        if (!updatedItems.isEmpty()) {
            // Alarms are scheduled before geofences. Both compare against toUpdate and are skipped
            // entirely when isDataSync is false.
            val processGeoReminders = isDataSync
            if (processGeoReminders) {
                scheduleTaskReminders(updatedItems, toUpdate)
                syncGeoReminders(updatedItems, toUpdate)

            }
            notifyUpdated(notify, updatedItems, bundle)
        }

        // Runs even when nothing was saved, so listeners always receive a finish for the bundle.
        notifyFinished(notify, bundle)
        return updatedItems
    }

    /**
     * A null list returns null without notifying. Each item's own reminders are used, and toUpdate
     * is read from the database before saveTasks writes, so status and reminder changes can be
     * detected.
     */
    override fun saveAndNotify(items: List<TaskItem>?, deleteAsync: Boolean,
                               isDataSync: Boolean, notify: Boolean, bundle: Bundle?): List<TaskItem>? {
        if (items == null) {
            return null
        }
        val itemMap = HashMap<TaskItem, List<LocationReminder>>()
        for (item in items) {
            itemMap.put(item, (if (item.locationReminders != null) ArrayList(item.locationReminders) else ArrayList()))
        }
        val toUpdate = dao.getByIds(items.map { it -> it.id })
        return saveTasks(itemMap, toUpdate, deleteAsync, isDataSync, notify, bundle)
    }

    /**
     * Tasks whose old row was OPENED or REOPENED and that are now DELETED, REASSIGNED, COMPLETED
     * or REJECTED, or that lost their reminder, have their geofences removed. Tasks not DELETED,
     * REASSIGNED or COMPLETED whose reminder is new or moved per isSameReminder get geofences
     * added. For example, OPENED to COMPLETED with a reminder is only removed, and a radius change
     * from 100 to 200 is only added.
     */
    private fun syncGeoReminders(tasks: List<TaskItem>, prevUpdatedTasks: List<TaskItem>) {

        val taskIdsToRemoveLocationReminderTransitions = LinkedList<TaskItem>()
        val tasksToUpdateGeofences = LinkedList<TaskItem>()

        for (newTask in tasks) {
            val newReminder = newTask.locationReminders?.firstOrNull()
            val prevTaskItem = prevUpdatedTasks.firstOrNull { it.id == newTask.id }
            val prevReminder = prevTaskItem?.locationReminders?.firstOrNull()
            val taskClosedOrReopened = newTask.taskStatus in arrayOf(TaskStatus.DELETED, TaskStatus.REASSIGNED,
                    TaskStatus.COMPLETED, TaskStatus.REJECTED) && prevTaskItem?.taskStatus in arrayOf(TaskStatus.OPENED, TaskStatus.REOPENED)

            if (taskClosedOrReopened || (prevReminder != null && newReminder == null)) {
                // Removal works from the old row, so a task with no stored row never enters the
                // removal list.
                if (prevTaskItem != null) {
                    taskIdsToRemoveLocationReminderTransitions.add(prevTaskItem)
                }
            }

            val hasNewOrUpdatedGeoFence = newTask.taskStatus !in arrayOf(TaskStatus.DELETED, TaskStatus.REASSIGNED,
                    TaskStatus.COMPLETED) && newReminder != null && (prevReminder == null
                    || !TaskController.isSameReminder(newReminder, prevReminder))
            if (hasNewOrUpdatedGeoFence) {
                tasksToUpdateGeofences.add(newTask)
            }
        }

        // Transitions are deleted for removed tasks and also for tasks getting a new or changed
        // geofence, so earlier transitions do not carry over to the new fence.
        val taskIdsToRemoveLocationReminderTransitionsIds = (taskIdsToRemoveLocationReminderTransitions + tasksToUpdateGeofences).map { it -> it.id }

        AppLogger.logTask("processGeoReminders: taskIdsToRemoveLocationReminderTransitions = " +
                taskIdsToRemoveLocationReminderTransitionsIds.joinToString())

        val deleteBuilder = transitionDao.newDeleteBuilder()
        deleteBuilder.where().`in`("task_id", taskIdsToRemoveLocationReminderTransitionsIds)
        deleteBuilder.delete()

        val geofencesToRemove = GeofenceHelper.getTaskGeofenceIds(taskIdsToRemoveLocationReminderTransitions)
        GeofenceHelper.removeGeofences(geofencesToRemove)

        val geofencesToAdd = GeofenceHelper.createTaskGeofences(tasksToUpdateGeofences)
        GeofenceHelper.addGeofences(geofencesToAdd)
    }

    /**
     * Sets an alarm for tasks assigned to the current user that are OPENED or REOPENED and whose
     * reminder is not yet past. It cancels the alarm when such a task moves from open to a closed
     * status, when its reminder is 0, or when it is reassigned away from the current user. The
     * PendingIntent is built the same way in both cases so that cancel matches.
     */
    private fun scheduleTaskReminders(tasks: List<TaskItem>, prevUpdatedTasks: List<TaskItem>) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val currentUserId = config.owner.networkId
        for (task in tasks) {
            val taskItem = prevUpdatedTasks.firstOrNull { it.id == task.id }
            val actionIntent = Intent("com.pelrora.mfamily.action.TASK_TIME_REMINDER_ACTION")
            actionIntent.putExtra("TASK_KEY", task.id)
            // The request code is the task id modulo requestCodeMask, and the extra carries the
            // full id for the receiver.
            val actionPendingIntent = PendingIntent.getBroadcast(context, (task.id % requestCodeMask).toInt(), actionIntent, 0)
            if (task.assignee == currentUserId && task.timeReminder >= AppPreferences.getCurrentTimeSeconds() &&
                    (task.taskStatus == TaskStatus.OPENED || task.taskStatus == TaskStatus.REOPENED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Type 0 is AlarmManager.RTC_WAKEUP, so the time is wall-clock milliseconds:
                    // reminder seconds times 1000. On M and later the alarm fires exactly even
                    // while idle, on KitKat and later it is exact, and before that it is inexact.
                    alarmManager.setExactAndAllowWhileIdle(0, task.timeReminder * 1000L, actionPendingIntent)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(0, task.timeReminder * 1000L, actionPendingIntent)
                } else {
                    alarmManager.set(0, task.timeReminder * 1000L, actionPendingIntent)
                }
            } else if ((task.assignee == currentUserId && (
                            (task.taskStatus in arrayOf(TaskStatus.DELETED, TaskStatus.REASSIGNED, TaskStatus.COMPLETED, TaskStatus.REJECTED) &&
                                    taskItem?.taskStatus in arrayOf(TaskStatus.OPENED, TaskStatus.REOPENED)) || task.timeReminder == 0))
                    || (task.assignee != currentUserId && taskItem != null && taskItem.assignee == currentUserId)) {
                alarmManager.cancel(actionPendingIntent)
            }
        }
    }

    /**
     * Returns every row assigned to the owner, with no status filter, so DELETED and COMPLETED
     * tasks are included. It reads config.owner without a null check.
     */
    val assignedTasks: List<TaskItem>
        get() {
            val userController = ControllersProvider.getInstance().userController
            val qb = dao.newQueryBuilder()
            val where = qb.where()
            qb.setWhere(where.eq("assignee", config.owner.networkId))
            return qb.query()
        }

    /**
     * Tasks the owner wrote for someone else. When config.owner is null, no where clause is set
     * and the query returns every task row.
     */
    val authoredTasks: List<TaskItem>
        get() {
            val userController = ControllersProvider.getInstance().userController
            val qb = dao.newQueryBuilder()
            if (config.owner != null) {
                qb.setWhere(qb.where().eq("author", config.owner.networkId).and().not()
                        .eq("assignee", config.owner.networkId))
            }
            return qb.query()
        }

    /**
     * Opens the pickers at the existing reminder if it is still in the future, otherwise at now.
     * The chosen time is stored in seconds on a copy that becomes the current task and goes
     * through updateTask. The callback runs right after updateTask returns, while the server call
     * may still be pending.
     */
    fun showReminderPicker(activity: Activity, task: TaskItem,
                           callback: () -> Unit) {
        val calendar = Calendar.getInstance()
        val now = System.currentTimeMillis()
        if (task.timeReminder > (now / 1000).toInt()) {
            calendar.time = Date(task.timeReminder.toLong() * 1000L)
        } else {
            calendar.time = Date(now)
        }
        val datePicker = createDatePicker(activity, calendar) { calendar ->
            val newTask: TaskItem = TaskController.copyTask(task)
            val locationReminder: LocationReminder? = TaskController.copyFirstReminder(task)
            newTask.networkId = task.networkId
            TaskController.setCurrentTask(newTask)
            newTask.timeReminder = (calendar.timeInMillis / 1000).toInt()
            newTask.updateTimestamp = AppPreferences.getCurrentTimeSeconds()
            newTask.actionUserId = config.owner.networkId
            updateTask(newTask, locationReminder, Bundle(), false)
            callback()
        }
        // Days before today cannot be picked; for today, createDatePicker also sets a minimum
        // time.
        datePicker.setMinDate(Calendar.getInstance())
        datePicker.show(activity.fragmentManager, "task_date")
    }

    /**
     * A reminder of 0 makes scheduleTaskReminders cancel the alarm once the update is saved for
     * the current user's task.
     */
    fun removeTimeReminder(task: TaskItem) {
        val newTask: TaskItem = TaskController.copyTask(task)
        val locationReminder: LocationReminder? = TaskController.copyFirstReminder(task)
        newTask.networkId = task.networkId
        newTask.timeReminder = 0
        TaskController.setCurrentTask(newTask)
        newTask.updateTimestamp = AppPreferences.getCurrentTimeSeconds()
        newTask.actionUserId = config.owner.networkId
        updateTask(newTask, locationReminder, Bundle(), false)
    }

    /**
     * Passing a null reminder saves the task with an empty reminder list. saveTasks then deletes
     * the stored reminder, and syncGeoReminders removes the geofence because the old row had a
     * reminder and the new one has none.
     */
    fun removeLocationReminder(task: TaskItem) {
        val newTask: TaskItem = TaskController.copyTask(task)
        val locationReminder: LocationReminder? = null
        newTask.networkId = task.networkId
        TaskController.setCurrentTask(newTask)
        TaskController.setCurrentReminder(locationReminder)
        newTask.updateTimestamp = AppPreferences.getCurrentTimeSeconds()
        newTask.actionUserId = config.owner.networkId
        updateTask(newTask, locationReminder, Bundle(), false)
    }

    /**
     * Colors only the inserted time. The offset of %s in the trimmed template is the same as in
     * the trimmed result, because the text before it is unchanged. For example, in a template
     * "Remind %s" the span starts at 7 and covers formattedTime.length characters. The template
     * must contain a literal %s, or start is -1.
     */
    fun formatTimeReminder(timeReminder: Int): CharSequence {
        val formattedTime = DateUtils.formatSmart(timeReminder * 1000L)
        val text = SpannableString(context.getString(R.string.remind, formattedTime).trim())
        val formatter = context.getString(R.string.remind).trim()
        val start = formatter.indexOf("%s")
        text.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.general1)),
                start, start + formattedTime.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Falls back to a coordinate-based label when the place name is empty; the span offset works
     * the same way as in formatTimeReminder.
     */
    fun formatLocationReminder(geoReminder: LocationReminder): CharSequence {
        val placeName = if (!TextUtils.isEmpty(geoReminder.placeName)) geoReminder.placeName else context.getString(R.string.unknown_address_with_coords, geoReminder.latitude, geoReminder.longitude)
        val text = SpannableString(context.getString(R.string.remind_near, placeName).trim())
        val formatter = context.getString(R.string.remind_near).trim()
        val start = formatter.indexOf("%s")
        text.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.general1)),
                start, start + placeName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Opens a date dialog and then a time dialog. The time dialog starts at the current clock
     * time, not at timeCalendar. A minimum time is set only when the chosen day is today, so past
     * times cannot be picked for today. The seconds value from the picker is not used, because
     * seconds and milliseconds are cleared before assign receives the calendar.
     */
    fun createDatePicker(activity: Activity, timeCalendar: Calendar, assign: (Calendar) -> Unit): DatePickerDialog {
        val datePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, day: Int) {
                val date = Calendar.getInstance()
                // Uses Calendar's zero-based month exactly as the dialog reports it.
                date.set(year, month, day)
                val now = Calendar.getInstance()
                val currentHour = now.get(Calendar.HOUR_OF_DAY)
                val currentMinute = now.get(Calendar.MINUTE)
                val currentSecond = now.get(Calendar.SECOND)
                val timePickerDialog = TimePickerDialog.newInstance(object : TimePickerDialog.OnTimeSetListener {

                    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
                        date.set(year, month, day, hourOfDay, minute)
                        date.clear(Calendar.SECOND)
                        date.clear(Calendar.MILLISECOND)
                        assign(date)
                    }

                }, currentHour, currentMinute, currentSecond, DateFormat.is24HourFormat(activity))
                timePickerDialog.setAccentColor(context.resources.getColor(R.color.primary))
                if (DateUtils.isToday(date)) {
                    timePickerDialog.setMinTime(currentHour, currentMinute, currentSecond)
                }
                timePickerDialog.show(activity.fragmentManager, "task_time")
            }

        }, timeCalendar.get(Calendar.YEAR),
                timeCalendar.get(Calendar.MONTH),
                timeCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setAccentColor(context.resources.getColor(R.color.primary))
        return datePickerDialog
    }

    // LocationReminderTransition

    fun getTransitionsList(): List<LocationReminderTransition> {
        return transitionDao.all
    }

    /**
     * create inserts a new row on every call; earlier transitions for the task are not replaced.
     */
    fun saveTransition(locationReminderTransition: LocationReminderTransition) {
        transitionDao.create(locationReminderTransition)
    }

    /**
     * True when the same task has a transition with a strictly later timestamp and a different
     * type. For example, checking at 90 against a stored transition of the other type at 120 gives
     * true, while one at 90 itself gives false.
     */
    fun hasLaterTransition(locationReminderTransition: LocationReminderTransition, timestamp: Int): Boolean {
        return transitionDao.newQueryBuilder()
                .where().eq("task_id", locationReminderTransition.taskId)
                .and().gt("timestamp", timestamp)
                .and().not().eq("transition_type", locationReminderTransition.type).countOf() > 0
    }

    /**
     * Removes geofences for assigned tasks, cancels alarms for those with a nonzero reminder using
     * the same PendingIntent build as scheduleTaskReminders, and deletes all transitions.
     * assignedTasks is read before super.clear() runs, so this cleanup works from the rows as they
     * stand at that point.
     */
    override fun clear() {
        //clear geofences
        val geofencesToRemove = GeofenceHelper.getTaskGeofenceIds(assignedTasks)
        GeofenceHelper.removeGeofences(geofencesToRemove)

        //clear alarms
        val tasks = assignedTasks
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (task in tasks) {
            val actionIntent = Intent("com.pelrora.mfamily.action.TASK_TIME_REMINDER_ACTION")
            actionIntent.putExtra("TASK_KEY", task.id)
            val actionPendingIntent = PendingIntent.getBroadcast(context, (task.id % requestCodeMask).toInt(), actionIntent, 0)
            if (task.timeReminder != 0) {
                alarmManager.cancel(actionPendingIntent)
            }
        }
        transitionDao.clearAll()
        super.clear()
    }

    /**
     * This name, not TAG, is what the CrashLogger calls in this class receive.
     */
    override fun getTag(): String {
        return "TaskController"
    }
}

/*
 * Turns geofence transitions from the location services into alerts, task reminders and location
 * uploads, on a background job that posts all its work onto the database thread. A geofence event
 * whose triggering location is missing or coarser than 200 metres is handled twice: at once as an
 * unverified pass, then again after a fresh location is gathered and the triggering ids are
 * filtered against it. Each id's type picks the handler: areas and shared popular places become
 * alerts, tasks become reminder notifications, and unrecognized places get cleaned up. When saved
 * alerts are still marked as possibly fake, an exact alarm ten minutes later sends a broadcast
 * with the send-not-fake action, and the handler for that action sends the stored location and
 * clears the old flags.
 */
package com.pelrora.mfamily

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.app.JobIntentService
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.carrotrocket.geozilla.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.SuggestionType
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.model.AlertItem
import com.pelrora.mfamily.storage.model.AreaItem
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.storage.model.LocationReminderTransition
import com.pelrora.mfamily.storage.model.PopularPlace
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.utils.AppLogger
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.GeofenceHelper
import com.pelrora.mfamily.utils.NotificationHelper
import com.pelrora.mfamily.utils.NotificationType
import com.pelrora.mfamily.utils.formatDateTime
import com.pelrora.mfamily.utils.locationToString
import com.pelrora.mfamily.utils.location.LocationQualityCriteria
import com.pelrora.mfamily.utils.location.LocationUtils

/**
 * Background job that receives geofencing intents and, through the companion's action constant,
 * the delayed follow-up that confirms possibly fake alerts.
 */
class GeofenceService : JobIntentService() {

    /**
     * The controllers are taken from the shared provider once per service instance, so every pass
     * in this instance uses the same objects.
     */
    private val alertController = ControllersProvider.getInstance().alertController
    private val locationController = ControllersProvider.getInstance().locationController
    private val areaController = ControllersProvider.getInstance().areaController
    private val taskController = ControllersProvider.getInstance().taskController
    private val userController = ControllersProvider.getInstance().userController
    private val popularPlacesManager = ControllersProvider.getInstance().popularPlacesManager

    /**
     * Handles two kinds of work, chosen by the intent action: the delayed follow-up for possibly
     * fake alerts, or a raw geofencing event. All of it runs inside a tracked job on the database
     * thread, not on the job service's own worker thread.
     */
    override fun onHandleWork(intent: Intent) {
        DatabaseThread.postFunctionTracked {
            if (ACTION_SEND_NOT_FAKE_ALERTS == intent.action) {
                AppLogger.logGeofencing("GeofenceService: SEND_NOT_FAKE_ALERTS_ACTION")
                sendNotFakeAlerts(this, intent)
            } else {
                val geofencingEvent = GeofencingEvent.fromIntent(intent)
                CrashLogger.logDebug(LOG_TAG)
                // On a geofencing error only the code and its readable text are logged; no alerts
                // are made.
                if (geofencingEvent.hasError()) {
                    val errorCode = geofencingEvent.errorCode
                    val errorDescription = connectionErrorText(this, errorCode)
                    AppLogger.logGeofencing(getString(R.string.geofence_transition_error_detail,
                            errorCode, errorDescription))
                } else {
                    val transitionType = geofencingEvent.geofenceTransition
                    // Transitions are ignored entirely while there is no active circle.
                    if (ControllersProvider.getInstance().circleController.activeCircle != null) {
                        // Only ENTER and EXIT are acted on; any other transition, such as dwell,
                        // just writes an info entry to the crash log.
                        if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                            val geofences = geofencingEvent.triggeringGeofences
                            val alertTransitionType = transitionTypeOf(transitionType)
                            val location = geofencingEvent.triggeringLocation
                            val fixedLocation = LocationUtils.normalizeLocation(location)
                            val powerManager = getSystemService("power") as PowerManager
                            val locationModeLog: String
                            // The idle and power-save flags only exist on API 23 and above, so
                            // older devices log nothing here and the source suffix stays empty.
                            if (Build.VERSION.SDK_INT >= 23) {
                                locationModeLog = " isDeviceIdleMode() = " + powerManager.isDeviceIdleMode +
                                        " isPowerSaveMode() = " + powerManager.isPowerSaveMode
                            } else {
                                locationModeLog = ""
                            }

                            if (!TextUtils.isEmpty(locationModeLog)) {
                                AppLogger.logGeofencing(locationModeLog)
                            }

                            AppLogger.logGeofencing("triggeringLocation = " + location.locationToString() +
                                    ", fixedTriggeringLocation = " + fixedLocation.locationToString())

                            // A fix counts as possibly fake when normalization yields null or its
                            // accuracy radius exceeds 200 metres; for example, accuracy 350 goes
                            // down the re-request branch and accuracy 40 goes straight to a
                            // verified pass.
                            val isPossibleFakeAlert = fixedLocation == null || fixedLocation.accuracy > 200
                            AppLogger.logGeofencing("transitionType = " + alertTransitionType + ", isPossibleFakeAlert = " + isPossibleFakeAlert)

                            // The bundle carries the ids, raw transition type and fixed location
                            // into the asynchronous callback below, which reads them back by these
                            // same keys.
                            val bundle = Bundle().apply {
                                putStringArrayList("geofences_ids", requestIdsOf(geofences))
                                putInt("transition_type", transitionType)
                                putParcelable("triggering_location", fixedLocation)
                            }

                            if (isPossibleFakeAlert) {
                                // First, unverified pass: alerts are saved straight away with the
                                // coarse location so nothing is lost if the re-request never
                                // succeeds.
                                processGeofences(fixedLocation, requestIdsOf(geofences), transitionType,
                                        "geofence" + locationModeLog, false)

                                // Asks the location controller for a better fix and hands the
                                // bundle back with the result; the callback posts its work onto
                                // the database thread again.
                                locationController.gatherData(LocationQualityCriteria(6, 200), bundle,
                                        "geofence rerequest" + locationModeLog,
                                        10000L) { love: Location?, rBundle: Bundle ->
                                    DatabaseThread.postFunction {
                                        val geofencesIds = rBundle.getStringArrayList("geofences_ids")
                                        AppLogger.logGeofencing("rerequest. geofencesIds = " +
                                                TextUtils.join(", ", geofencesIds))
                                        // Falls back to the original triggering location when no
                                        // new fix arrives, and it may still be null.
                                        val fixedLocation =
                                                if (love != null)
                                                    love
                                                else
                                                    rBundle.getParcelable<Location>("triggering_location")
                                        if (geofencesIds != null) {
                                            // With a known location the ids are filtered by
                                            // distance; with none, every id is passed through
                                            // unfiltered.
                                            val filteredGeofencesIds =
                                                    if (fixedLocation != null)
                                                        filterFakeGeofences(this@GeofenceService, fixedLocation,
                                                                geofencesIds, alertTransitionType)
                                                    else
                                                        geofencesIds
                                            AppLogger.logGeofencing("rerequest. filteredGeofencesIds = " +
                                                    TextUtils.join(", ", filteredGeofencesIds))
                                            // Second pass runs as verified, so its alerts are
                                            // saved as not synced and task reminders may notify.
                                            processGeofences(fixedLocation, filteredGeofencesIds, transitionType,
                                                    "geofence rerequest" + locationModeLog, true)
                                        }
                                    }
                                }
                            } else {
                                processGeofences(fixedLocation, requestIdsOf(geofences), transitionType,
                                        "geofence" + locationModeLog, true)
                            }
                        } else {
                            CrashLogger.logInfo(LOG_TAG)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds alerts for each triggering id, cancels them against recent possibly fake alerts,
     * saves and syncs them, may send the location, and schedules the follow-up alarm while
     * possibly fake alerts remain. The verified flag sets whether alerts count as already synced
     * and whether task reminders may notify.
     */
    private fun processGeofences(location: Location?, geofencesIds: Collection<String>,
                                 transitionType: Int, source: String, verified: Boolean) {
        // Event time in whole seconds comes from the fix, e.g. a fix time of 1,700,000,123,456 ms
        // gives 1,700,000,123; without a fix the app's current time is used.
        val timeSeconds = if (location != null)
            (location.time / 1000L).toInt()
        else
            AppPreferences.getCurrentTimeSeconds()

        // Set only when a non-fake alert has already sent the location; it later decides whether
        // the delayed alarm still needs to carry a location.
        var hasRealAlert = false
        var hasUnknownPlaceLeave = false
        var alertsAfterFiltering = ArrayList<AlertItem>()
        // The cutoff passed to the alert controller is ten minutes before now, in seconds.
        val possibleFakeAlerts = alertController.getPossibleFakeAlerts(((System.currentTimeMillis() - 600000L) / 1000L).toInt())
        // Same 200 metre rule as in onHandleWork, so a coarse location marks every alert of this
        // pass as possibly fake.
        val isPossibleFakeAlert = location == null || location.accuracy > 200

        AppLogger.logGeofencing("processGeofences, possibleFakeAlerts = " + TextUtils.join(", ", possibleFakeAlerts))

        for (geofencesId in geofencesIds) {
            CrashLogger.logDebug(LOG_TAG)
            // Ids are split on underscores; the first part is the entity id, the second the circle
            // or reminder id, and an optional third part names the type.
            val geofencesParams = TextUtils.split(geofencesId, "_")
            // ids of two parts or typed "area" belong to areas
            if (geofencesParams.size == 2 || geofencesParams[2] == "area") {
                val areaId = geofencesParams[0].toLong()
                val circleId = geofencesParams[1].toLong()
                val target = areaController.findByNetworkId(areaId)
                if (target != null) {
                    val alertItem = AlertItem(areaId, circleId, timeSeconds,
                            transitionTypeOf(transitionType), isPossibleFakeAlert,
                            SuggestionType.AREA)
                    // Unverified alerts are flagged as synced and verified ones as not synced; the
                    // flag is always the opposite of verified.
                    alertItem.isSynced = !verified
                    alertItem.setOwner(true)
                    alertsAfterFiltering.add(alertItem)
                }
            } else {
                val geofenceType = geofencesParams[2]
                when (geofenceType) {
                    "popularPlace" -> {
                        val user = userController.currentUser
                        val userId = user.getNetworkId()
                        val placeId = geofencesParams[0].toLong()
                        val target = popularPlacesManager.getPopularPlaces(placeId, userId)
                        if (target.isNotEmpty()) {
                            val place = target[0]
                            // Only shared places create alerts; a NEW place instead prompts the
                            // user to share it, and any other status does nothing.
                            if (place.status == PopularPlace.Status.SHARED) {
                                val alertItem = AlertItem(placeId, userId, timeSeconds,
                                        transitionTypeOf(transitionType), isPossibleFakeAlert,
                                        SuggestionType.POPULAR_PLACE)
                                alertItem.isSynced = !verified
                                alertItem.setOwner(true)
                                alertsAfterFiltering.add(alertItem)
                            } else if (place.status == PopularPlace.Status.NEW) {
                                // popular place is not shared yet
                                if (MainActivity.isActive) {
                                    // The open main screen is told through a local broadcast whose
                                    // extra value 9 is read by its receiver; otherwise a
                                    // notification is shown.
                                    val newIntent = Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
                                            .putExtra("NETWORK_BROADCAST_EXTRA_NAME", 9)
                                    newIntent.putExtra("POPULAR_PLACE", place)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent)
                                } else {
                                    NotificationHelper.getInstance().showPopularPlaceNotification(this, place)
                                }
                            }
                        }
                    }
                    "task" -> {
                        // Entering maps to ARRIVE and every other transition reaching here maps to
                        // LEAVE, matching the reminder types stored on tasks.
                        processLocationReminderGeofence(geofencesParams, if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                            LocationReminder.Type.ARRIVE
                        } else {
                            LocationReminder.Type.LEAVE
                        }, timeSeconds, verified)
                    }
                    "unrecognizedPlace" -> if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        hasUnknownPlaceLeave = true
                        val lastUnrecognizedPlace = AppPreferences.getLastUnrecognizedGeofencePlaceId()
                        // The geofence is dropped only when it is the one saved as the last
                        // unrecognized place, and that saved id is cleared with it.
                        if (geofencesId == lastUnrecognizedPlace) {
                            AppPreferences.setLastUnrecognizedGeofencePlaceId(null)
                            GeofenceHelper.removeGeofence(geofencesId)
                        }
                    }
                }
            }
        }

        // Must run before the checks below so alerts cancelled against earlier ones neither send a
        // location nor get saved.
        deleteFakeAlerts(possibleFakeAlerts, alertsAfterFiltering)
        AppLogger.logGeofencing("processGeofences alertsAfterFiltering : " + TextUtils.join(", ", alertsAfterFiltering))

        if (location != null) {
            // A location upload is forced when at least one alert is not possibly fake; a plain
            // unknown-place exit only sends it if it passes the plausibility checks in
            // sendLocation.
            if (hasRealAlert(alertsAfterFiltering)) {
                hasRealAlert = true
                sendLocation(location, source, true)
            } else if (hasUnknownPlaceLeave) {
                sendLocation(location, source, false)
            }
        }

        // Also true for an empty list, so a pass that yields no alerts still starts unknown-place
        // geofencing, possibly with a null location.
        if (alertsAfterFiltering.all { it.transitionType == AlertItem.TransitionType.LEAVE }) {
            GeofenceHelper.startGeofencingForUnknownPlace(location)
        }

        alertController.saveAndNotify(alertsAfterFiltering, false, false, false, null)
        alertController.syncPending()

        // The follow-up alarm is only needed while some saved alert is still marked as possibly
        // fake.
        if (!hasPossibleFake(alertsAfterFiltering)) {
            return
        }

        // If the location was already force-sent for a real alert, the alarm carries none, so the
        // follow-up does not send it again.
        val fixedLocation = if (hasRealAlert) null else location

        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(ACTION_SEND_NOT_FAKE_ALERTS)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        if (fixedLocation != null) {
            intent.putExtra("ALERT_LOCATION_KEY", fixedLocation)
        }
        intent.putExtra("geofence_source", source)

        // The request code changes each second so a new alarm does not replace a pending one; for
        // example 1,000,000 seconds modulo 32767 gives 16,990.
        val id = AppPreferences.getCurrentTimeSeconds() % Short.MAX_VALUE
        val pendingIntent = PendingIntent.getBroadcast(this, id.toInt(), intent, 0)
        // On API 23 and above the alarm may fire during idle mode; older levels use exact or plain
        // alarms, all ten minutes from now on the wall clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L,
                    pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L,
                    pendingIntent)
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L,
                    pendingIntent)
        }
    }

    /**
     * Records an arrive or leave transition for a task's first location reminder and, on verified
     * passes whose type matches the reminder, shows the reminder unless the task controller
     * reports a later transition.
     */
    private fun processLocationReminderGeofence(geofencesParams: Array<String>, type: LocationReminder.Type,
                                                timeSeconds: Int, verified: Boolean) {
        AppLogger.logGeofencing("processLocationReminderGeofence(" + TextUtils.join(", ", geofencesParams) + ", " + type + ", " + timeSeconds.formatDateTime() + ", " + verified + ")")
        // For task ids the first part is the task id and the second the reminder id, the reverse
        // of what the names might suggest.
        val reminderId = geofencesParams[1].toLong()
        val taskId = geofencesParams[0].toLong()
        val task = taskController.findById(taskId)

        // Cutoff five minutes before the event, e.g. 10,000 becomes 9,700; it is handed to the
        // later-transition check.
        val timeForOppositeTransitions = timeSeconds - 300

        AppLogger.logGeofencing("processLocationReminderGeofence: task = " + task + ", timeForOppositeTransitions = " + timeForOppositeTransitions.formatDateTime())

        // Tasks without reminders, or with an empty list, record nothing.
        if (task == null || task.locationReminders == null) {
            return
        }
        val reminder = task.locationReminders.firstOrNull() ?: return

        val transition = LocationReminderTransition(taskId, type, timeSeconds)
        // The transition is saved on every pass, verified or not, and whatever its type, so later
        // checks can see it.
        taskController.saveTransition(transition)

        AppLogger.logGeofencing("processLocationReminderGeofence: saveLocationReminderTransition($transition)")

        if (reminder.type == type && verified) {
            if (!taskController.hasLaterTransition(transition, timeForOppositeTransitions)) {
                var s = ""
                taskController.getTransitionsList().forEach { s += it.toString() + "\n" }
                AppLogger.logGeofencing("processLocationReminderGeofence: show notification. All notifications:\n $s")

                // As with popular places, an open main screen gets a local broadcast and otherwise
                // a notification attributed to the task's author is shown.
                if (MainActivity.isActive) {
                    val newIntent = Intent("com.pelrora.mfamily.action.TASK_LOCATION_REMINDER_ACTION")
                    newIntent.putExtra("TASK_PRIMARY_ID", taskId)
                    newIntent.putExtra("LOCATION_REMINDER_ID", reminderId)
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(newIntent)
                } else {
                    val intent = MainActivity.createIntentWithPushId(this,
                            "TODO_TASK", "TODO Task Geofence")
                    intent.putExtra("TASK_PRIMARY_ID", taskId)
                    val text = getString(R.string.remember_to_format, task.name)
                    NotificationHelper.getInstance().showNotification(applicationContext, text, intent,
                            NotificationType.TODO_TASK_REMINDER,
                            userController.getUserById(task.author))
                }

                // After notifying, the task's time reminder is removed through the task
                // controller.
                taskController.removeTimeReminder(task)
            }
        }
    }

    /**
     * Pairs each recent possibly fake alert with a new alert for the same area but the opposite
     * transition; both sides of each pair are discarded. For example, an earlier possibly fake
     * ARRIVE for area 7 and a new LEAVE for area 7 cancel each other out.
     */
    private fun deleteFakeAlerts(possibleFakeAlerts: List<AlertItem>, alertsAfterFiltering: ArrayList<AlertItem>) {
        val forDelete = ArrayList<AlertItem>()
        val forDeleteAfterFiltering = ArrayList<AlertItem>()
        for (fake in possibleFakeAlerts) {
            for (real in alertsAfterFiltering) {
                if (fake.areaId == real.areaId && fake.transitionType != real.transitionType) {
                    forDelete.add(fake)
                    forDeleteAfterFiltering.add(real)
                }
            }
        }

        forDelete.forEach { AppLogger.logGeofencing("GeofenceService deleteFakeAlerts: " + it) }
        // Earlier alerts found in pairs are handed to the controller's update call, while the new
        // ones are removed from the caller's list in place.
        alertController.updateAll(forDelete)

        alertsAfterFiltering.removeAll(forDeleteAfterFiltering)
        alertsAfterFiltering.forEach { AppLogger.logGeofencing("GeofenceService alerts after filtering: " + it) }
    }

    /**
     * Uploads a location, forced or only when it looks better than the user's last stored one; the
     * source gets a mock-location marker on API 18 and above.
     */
    private fun sendLocation(location: Location, source: String, forceSend: Boolean) {
        var source = source
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Appends a space in every case and the marker only for mock fixes.
            source += " " + if (location.isFromMockProvider) "MOCK LOCATION" else ""
        }

        if (forceSend) {
            locationController.trySaveAndSendLocation(location, source, Bundle())
            return
        }

        // Without a current user or a stored last location nothing is sent on the unforced path.
        val currentUserId = userController.currentUser?.userId ?: return
        val lastLocation = locationController.getLocationForUser(currentUserId) ?: return

        // Sent only when the implied speed is plausible and the fix is either not close in time or
        // more accurate; for example a last accuracy of 50 against a new 30 passes even when close
        // in time.
        if (!LocationUtils.isSpeedImplausible(lastLocation, location) &&
                (!LocationUtils.isCloseInTime(lastLocation, location) || location.accuracy < lastLocation.accuracy)) {
            locationController.trySaveAndSendLocation(location, source, Bundle())
        }
    }

    companion object {

        private val LOG_TAG = "GeofenceService"

        private val ACTION_SEND_NOT_FAKE_ALERTS =
                "com.pelrora.mfamily.action.SEND_NOT_FAKE_ALERTS_ACTION"

        /**
         * Only ENTER means ARRIVE; every other code, EXIT included, maps to LEAVE.
         */
        private fun transitionTypeOf(geofenceTransition: Int) =
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) AlertItem.TransitionType.ARRIVE
                else AlertItem.TransitionType.LEAVE

        private fun hasPossibleFake(list: List<AlertItem>): Boolean {
            for (item in list) {
                if (item.isPossibleFake) {
                    return true
                }
            }
            return false
        }

        /**
         * True as soon as one alert is not marked possibly fake; an empty list gives false.
         */
        private fun hasRealAlert(list: List<AlertItem>): Boolean {
            for (item in list) {
                if (item.isPossibleFake)
                    continue
                return true
            }
            return false
        }

        /**
         * Runs when the ten-minute alarm's action reaches the service: sends any stored location
         * if a circle is active, then clears possibly fake flags and syncs pending alerts.
         */
        private fun sendNotFakeAlerts(service: GeofenceService, intent: Intent) {
            val lastLocation = intent.getParcelableExtra<Location>("ALERT_LOCATION_KEY")
            val source = intent.getStringExtra("geofence_source")
            val activeCircle = ControllersProvider.getInstance().circleController.activeCircle
            if (lastLocation != null && activeCircle != null) {
                service.sendLocation(lastLocation, source.orEmpty(), true)
            }

            // The cutoff is 590 seconds before now, ten minutes minus a ten-second margin; for
            // example at 2,000,000,000,000 ms it is 1,999,999,410 seconds.
            val timeUntil = ((System.currentTimeMillis() - 600000L + 10000L) / 1000L).toInt()
            service.alertController.clearPossibleFakeUntil(timeUntil)
            service.alertController.syncPending()
        }

        /**
         * Maps a geofencing error code to a readable string resource for the log; unlisted codes
         * get the unknown-error text.
         */
        private fun connectionErrorText(service: GeofenceService, errorCode: Int): String {
            return when (errorCode) {
                ConnectionResult.SERVICE_MISSING -> service.resources.getString(R.string.connection_error_missing)
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> service.resources.getString(R.string.connection_error_outdated)
                ConnectionResult.SERVICE_DISABLED -> service.resources.getString(R.string.connection_error_disabled)
                ConnectionResult.SIGN_IN_REQUIRED -> service.resources.getString(R.string.connection_error_sign_in_required)
                ConnectionResult.INVALID_ACCOUNT -> service.resources.getString(R.string.connection_error_invalid_account)
                ConnectionResult.RESOLUTION_REQUIRED -> service.resources.getString(R.string.connection_error_needs_resolution)
                ConnectionResult.NETWORK_ERROR -> service.resources.getString(R.string.connection_error_network)
                ConnectionResult.INTERNAL_ERROR -> service.resources.getString(R.string.connection_error_internal)
                ConnectionResult.SERVICE_INVALID -> service.resources.getString(R.string.connection_error_invalid)
                ConnectionResult.DEVELOPER_ERROR -> service.resources.getString(R.string.connection_error_misconfigured)
                ConnectionResult.LICENSE_CHECK_FAILED -> service.resources.getString(R.string.connection_error_license_check_failed)
                else -> service.resources.getString(R.string.connection_error_unknown)
            }
        }

        /**
         * Collects the request ids of the triggering geofences in the order given.
         */
        private fun requestIdsOf(geofences: List<Geofence>): ArrayList<String> {
            return geofences.fold(ArrayList()) { acc: ArrayList<String>, geofence: Geofence ->
                acc.add(geofence.requestId)
                acc
            }
        }

        /**
         * Keeps only ids whose place agrees with the fresh location: an ARRIVE is dropped when the
         * fix lies outside the radius, a LEAVE when it lies inside. Ids of other types, such as
         * unrecognized places, and ids whose entity is not found are always dropped.
         */
        private fun filterFakeGeofences(service: GeofenceService, location: Location,
                                        geofencesIds: List<String>, transitionType: AlertItem.TransitionType): Set<String> {
            val map = HashMap<AreaItem, String>()

            for (geofencesParams in geofencesIds) {
                val params = TextUtils.split(geofencesParams, "_")
                if (params.size == 2 || params[2] == "area") {
                    val areaId = params[0].toLong()
                    val area = service.areaController.findByNetworkId(areaId)
                    if (area != null) {
                        map.put(area, geofencesParams)
                    }
                } else {
                    if (params[2] == "task") {
                        val taskId = params[0].toLong()
                        val task = service.taskController.findById(taskId)
                        // Tasks are checked against the circle of their first location reminder,
                        // built as a temporary area.
                        if (task != null && task.locationReminders != null && task.locationReminders.isNotEmpty()) {
                            val reminder = task.locationReminders.first()
                            val area = AreaItem()
                            area.latitude = reminder.latitude
                            area.longitude = reminder.longitude
                            area.radius = reminder.radius
                            map.put(area, geofencesParams)
                        }
                    } else {
                        if (params[2] == "popularPlace") {
                            val placeId = params[0].toLong()
                            val target = service.popularPlacesManager.getPopularPlaces(placeId, service.userController.currentUser.networkId)
                            if (target.isNotEmpty()) {
                                val place = target[0]
                                val area = AreaItem()
                                area.latitude = place.latitude
                                area.longitude = place.longitude
                                area.radius = place.radius
                                map.put(area, geofencesParams)
                            }
                        }
                    }
                }
            }

            // Iterates over a copy of the keys because entries are removed from the map inside the
            // loop.
            val areas = HashSet<AreaItem>(map.keys)
            for (area in areas) {
                val targetLocation = Location("")
                targetLocation.latitude = area.latitude
                targetLocation.longitude = area.longitude
                val fake: Boolean
                if (transitionType == AlertItem.TransitionType.ARRIVE) {
                    // For example, with a radius of 100 metres a fix 150 metres away makes an
                    // ARRIVE fake and a LEAVE real.
                    fake = location.distanceTo(targetLocation) > area.radius
                } else {
                    fake = location.distanceTo(targetLocation) <= area.radius
                }

                if (fake) {
                    AppLogger.logGeofencing("filterFakeGeofences. Area " + area + " is Fake")
                    map.remove(area)
                }
            }

            // Returned as a set, so repeated ids collapse into one.
            return HashSet(map.values)
        }

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // Every piece of work for this service is queued under the same fixed job id, as the
            // job service requires for one class.
            JobIntentService.enqueueWork(context, GeofenceService::class.java, 5414, work)
        }
    }
}

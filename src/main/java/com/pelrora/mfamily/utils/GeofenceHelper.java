/*
 * Turns the user's non-owned areas, assigned task location reminders and popular places into Play
 * Services geofences, and adds or removes them through one shared GeofenceManager. init must run
 * first, since every add and remove goes through the static manager it creates. startAllGeofencing
 * chains the three create methods into a single add call. The id-listing methods rebuild the same
 * request ids so that callers can remove geofences by id. startGeofencingForUnknownPlace keeps a
 * separate single exit geofence around the latest position that is outside every known place,
 * tracking it through a stored request id, a rate-limit timestamp and two cached locations.
 */
package com.pelrora.mfamily.utils;

import timber.log.Timber;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.location.Geofence;
import com.j256.ormlite.dao.ForeignCollection;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.PopularPlacesManager;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.location.GeofenceManager;
import com.pelrora.mfamily.utils.location.LocationUtils;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds Geofence objects from areas, tasks and popular places, and registers or removes them
 * through the shared GeofenceManager. Request ids follow fixed patterns that the id-listing
 * methods must rebuild exactly, or removal will miss the registered geofences.
 */
public final class GeofenceHelper {

    public static final GeofenceHelper INSTANCE = new GeofenceHelper();

    /**
     * Created in init, so it is bound to the Looper of the thread that calls init, and it is
     * handed to the GeofenceManager.
     */
    private static Handler handler;

    /**
     * Null until init runs, so addGeofences and removeGeofences would throw a NullPointerException
     * if called before init.
     */
    public static GeofenceManager googleLocationManager;

    private GeofenceHelper() {
    }

    public static GeofenceManager getGoogleLocationManager() {
        return googleLocationManager;
    }

    /**
     * Each call replaces both the handler and the manager, and later add and remove calls go to
     * the new manager.
     */
    public static void init() {
        handler = new Handler();
        googleLocationManager = new GeofenceManager(handler);
    }

    /**
     * Only areas that are switched on, active and not owned produce geofences, and each gets one
     * geofence per user whose settings ask for arrival or departure. Settings with neither flag
     * leave the user without a geofence. A bad region, rejected by the builder with
     * IllegalArgumentException, is logged and skipped so the other areas are still built.
     */
    public static List<Geofence> createAreaGeofences(List<? extends AreaItem> areas) {
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userController = provider.getUserController();
        UserItem owner = userController.getCurrentUser();
        List<Geofence> geofences = new ArrayList<>();
        // user id -> transition bits (1 = enter, 2 = exit)
        LongSparseArray<Integer> transitions = new LongSparseArray<>();
        for (AreaItem area : areas) {
            if (area.isSwitchedOn() && area.isActive() && !area.isOwner()) {
                // The map is reused for each area, so it has to be cleared, or one area's bits
                // would leak into the next.
                transitions.clear();
                for (ScheduleSetting setting : area.getEnabledScheduleSettings()) {
                    // Only settings for the current user are counted, so the map holds at most one
                    // key per area.
                    if (setting.getUserId() == owner.getNetworkId()) {
                        // Bits combine across settings, for example an arrival-only setting
                        // followed by a departure-only setting gives 1 and then 1 | 2 = 3, which
                        // is enter plus exit.
                        int transition = transitions.get(setting.getUserId(), Integer.valueOf(0));
                        if (setting.isArrival()) {
                            transition = transition | 1;
                            transitions.put(setting.getUserId(), Integer.valueOf(transition));
                        }
                        if (setting.isDeparture()) {
                            // Uses the value that may already include the arrival bit from the
                            // line above, so a setting with both flags yields 3.
                            transitions.put(setting.getUserId(), Integer.valueOf(transition | 2));
                        }
                    }
                }
                if (transitions.size() > 0) {
                    int lastIndex = transitions.size() - 1;
                    if (lastIndex >= 0) {
                        int index = 0;
                        while (true) {
                            long userId = transitions.keyAt(index);
                            Integer transition = transitions.get(userId);
                            try {
                                Geofence.Builder builder = new Geofence.Builder()
                                        .setCircularRegion(area.getLatitude(), area.getLongitude(), area.getRadius());
                                // Request id is areaNetworkId_userId_area, and an expiration of -1
                                // means the geofence never expires.
                                Geofence geofence = builder.setTransitionTypes(transition)
                                        .setRequestId(area.getNetworkId() + "_" + userId + "_area")
                                        .setExpirationDuration(-1L).build();
                                geofences.add(geofence);
                                Timber.d("Generate geofence  ".concat(String.valueOf(geofence)));
                            } catch (IllegalArgumentException exception) {
                                Timber.e(exception.getMessage());
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            index++;
                        }
                    }
                }
            }
        }
        return geofences;
    }

    /**
     * Gathers reminders only from tasks assigned to the current user that are OPENED or REOPENED,
     * then builds one enter-and-exit geofence per reminder. Every reminder of the same task gets
     * the same request id, for example two reminders on task 42 both become 42_0_task.
     */
    public static List<Geofence> createTaskGeofences(List<TaskItem> tasks) {
        List<LocationReminder> reminders = new ArrayList<>();
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userController = provider.getUserController();
        for (TaskItem task : tasks) {
            if (task.getLocationReminders() != null) {
                // Looked up again for each task that has a reminder collection.
                UserItem owner = userController.getCurrentUser();
                if (owner.getNetworkId() == task.getAssignee()
                        && (TaskItem.TaskStatus.OPENED.equals(task.getTaskStatus())
                        || TaskItem.TaskStatus.REOPENED.equals(task.getTaskStatus()))) {
                    ForeignCollection<LocationReminder> locationReminders = task.getLocationReminders();
                    reminders.addAll(locationReminders);
                }
            }
        }
        List<Geofence> geofences = new ArrayList<>();
        String simpleName = INSTANCE.getClass().getSimpleName();
        new StringBuilder("startLocationRemindersGeofencing ").append(reminders);
        CrashLogger.logDebug(simpleName);
        for (LocationReminder reminder : reminders) {
            Geofence.Builder builder = new Geofence.Builder()
                    .setCircularRegion(reminder.getLatitude(), reminder.getLongitude(), reminder.getRadius())
                    .setTransitionTypes(3);
            StringBuilder stringBuilder = new StringBuilder();
            TaskItem task = reminder.getTask();
            geofences.add(builder.setRequestId(stringBuilder.append(task.getId()).append("_0_task").toString())
                    .setExpirationDuration(-1L).build());
        }
        return geofences;
    }

    /**
     * The id joins the place id and the network id, so it changes if either one changes.
     * collectionSizeOrDefault returns the list size here, so the result list is sized exactly.
     */
    public static List<Geofence> createPopularPlaceGeofences(List<PopularPlace> popularPlaces) {
        List<Geofence> geofences = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(popularPlaces, 10));
        for (PopularPlace place : popularPlaces) {
            geofences.add(new Geofence.Builder()
                    .setCircularRegion(place.getLatitude(), place.getLongitude(), place.getRadius())
                    .setTransitionTypes(3)
                    .setRequestId(place.getPlaceId() + "_" + place.getNetworkId() + "_popularPlace")
                    .setExpirationDuration(-1L).build());
        }
        return geofences;
    }

    /**
     * An empty list is not passed to the manager at all.
     */
    public static void addGeofences(List<? extends Geofence> geofences) {
        if (!geofences.isEmpty()) {
            googleLocationManager.addGeofences((List) geofences);
        }
    }

    /**
     * Keys are area network ids, and each value lists that area's schedule settings. Only the
     * current user's settings produce ids, so an area with two such settings yields the same id
     * twice.
     */
    public static List<String> getAreaGeofenceIds(Map<Long, ? extends List<ScheduleSetting>> userTransitionsMap) {
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userController = provider.getUserController();
        UserItem owner = userController.getCurrentUser();
        List<String> ids = new ArrayList<>();
        for (Long key : userTransitionsMap.keySet()) {
            long areaId = key.longValue();
            List<ScheduleSetting> settings = userTransitionsMap.get(areaId);
            for (ScheduleSetting setting : settings) {
                if (setting.getUserId() == owner.getNetworkId()) {
                    ids.add(areaId + "_" + setting.getUserId() + "_area");
                }
            }
        }
        return ids;
    }

    /**
     * Unlike createTaskGeofences, this method does not check the task status. Ids for the current
     * user's closed tasks are returned too, so their geofences can be removed.
     */
    public static List<String> getTaskGeofenceIds(List<TaskItem> tasks) {
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userController = provider.getUserController();
        List<LocationReminder> reminders = new ArrayList<>();
        for (TaskItem task : tasks) {
            if (task.getLocationReminders() != null) {
                UserItem owner = userController.getCurrentUser();
                if (owner.getNetworkId() == task.getAssignee()) {
                    ForeignCollection<LocationReminder> locationReminders = task.getLocationReminders();
                    reminders.addAll(locationReminders);
                }
            }
        }
        List<String> ids = new ArrayList<>();
        for (LocationReminder reminder : reminders) {
            StringBuilder builder = new StringBuilder();
            TaskItem task = reminder.getTask();
            ids.add(builder.append(task.getId()).append("_0_task").toString());
        }
        return ids;
    }

    /**
     * Reads all schedule settings, not only the enabled ones, so the result also covers areas
     * whose geofence was never built. The HashSet drops duplicate ids, and the order of the
     * returned list is not defined.
     */
    public static List<String> getAreaRequestIds(List<? extends AreaItem> areas) {
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userController = provider.getUserController();
        UserItem owner = userController.getCurrentUser();
        HashSet<String> ids = new HashSet<>();
        for (AreaItem area : areas) {
            for (ScheduleSetting setting : area.getScheduleSettings()) {
                if (setting.getUserId() == owner.getNetworkId()) {
                    ids.add(area.getNetworkId() + "_" + setting.getUserId() + "_area");
                }
            }
        }
        return CollectionsKt.toList(ids);
    }

    public static List<String> getPopularPlaceRequestIds(List<PopularPlace> places) {
        List<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(places, 10));
        for (PopularPlace place : places) {
            ids.add(place.getPlaceId() + "_" + place.getNetworkId() + "_popularPlace");
        }
        return ids;
    }

    /**
     * Wraps the single id in a list so it goes through the same empty check and manager call as a
     * batch removal.
     */
    public static void removeGeofence(String id) {
        List<String> ids = new ArrayList<>(1);
        ids.add(id);
        removeGeofences(ids);
    }

    public static void removeGeofences(List<String> ids) {
        if (!ids.isEmpty()) {
            googleLocationManager.removeGeofences(ids);
        }
    }

    /**
     * The start time is stored before any geofence is built, so it is recorded even when the three
     * lists end up empty. Areas, tasks and popular places are sent to the manager together in one
     * addGeofences call.
     */
    public static void startAllGeofencing() {
        AppPreferences.setLong("START_TIME_OF_LAST_GEOFENCING", System.currentTimeMillis());
        ControllersProvider provider = ControllersProvider.getInstance();
        TaskController taskController = provider.getTaskController();
        provider = ControllersProvider.getInstance();
        PopularPlacesManager popularPlaceController = provider.getPopularPlacesManager();
        provider = ControllersProvider.getInstance();
        List<AreaItem> areas = provider.getAreaController().queryBy("isOwner", Boolean.FALSE, null, false);
        List<Geofence> geofences = createAreaGeofences(areas);
        geofences.addAll(createTaskGeofences(taskController.getAssignedTasks()));
        geofences.addAll(createPopularPlaceGeofences(popularPlaceController.getOwnNewAndSharedPlaces()));
        addGeofences(geofences);
    }

    /**
     * The previous fix, which lets the method ignore repeated identical locations and compare
     * accuracy against them.
     */
    private static Location lastLocation = null;
    /**
     * A cached location for the last known place the user was found in. Its accuracy is compared
     * against the distance to skip the database scan while the user stays near that place.
     */
    private static Location knownAreaLocation = null;

    /**
     * Returns the newly added geofence, or null when no geofence is added. Early returns before
     * the known-area block leave the previous unrecognized-place geofence in place.
     */
    public static Geofence startGeofencingForUnknownPlace(Location location) {
        if (location == null) {
            log("#startGeofencingForUnknownPlace: null location");
            return null;
        }
        boolean inKnownArea = true;
        boolean betterAccuracy;
        if (lastLocation != null) {
            if (LocationUtils.isSameFix(lastLocation, location)) {
                log("#startGeofencingForUnknownPlace same location");
                return null;
            }
            // Lower accuracy values mean a tighter fix, so true means the new fix is more precise.
            betterAccuracy = location.getAccuracy() < lastLocation.getAccuracy();
        } else {
            betterAccuracy = false;
        }
        // Updated before the later checks, so a fix that is rejected further down still counts as
        // the last one for the same-fix test.
        lastLocation = location;
        String lastUnrecognizedGeofencePlaceId = AppPreferences.getLastUnrecognizedGeofencePlaceId();
        boolean removeLastGeofence;
        if (lastUnrecognizedGeofencePlaceId != null) {
            try {
                // the request id has the form "latitude_longitude_unrecognizedPlace"
                List<String> split = StringsKt.split(
                        StringsKt.substringBeforeLast(lastUnrecognizedGeofencePlaceId, "_", lastUnrecognizedGeofencePlaceId),
                        new String[]{"_"}, false, 0);
                float distance = LocationUtils.distanceFromLocation(Double.parseDouble(split.get(0)),
                        Double.parseDouble(split.get(1)), location);
                // Within 120 m of the old geofence centre, the old geofence is kept unless the new
                // fix is more accurate and at least 30 m away. For example, a fix 50 m away with
                // accuracy 20 m, after a fix with accuracy 40 m, replaces it. A fix 10 m away
                // falls through to the rate-limit check.
                if (distance <= 120.0f) {
                    if (!betterAccuracy || !(distance >= 30.0f)) {
                        Context context = getContext();
                        // 27,900,000 ms is 7.75 hours, a quarter hour less than the 28,800,000 ms
                        // expiry set on these geofences below.
                        if (ActionTimeStore.isRateLimited(context, "geofencing_time", 27900000L, false)) {
                            log("#startGeofencingForUnknownPlace already started near, id=%s, location=%s", lastUnrecognizedGeofencePlaceId, location);
                            return null;
                        }
                        log("#startGeofencingForUnknownPlace already started near, but probably expired, id=%s, location=%s", lastUnrecognizedGeofencePlaceId, location);
                        // The old geofence is not removed here, so it stays until its own expiry
                        // ends it.
                        removeLastGeofence = false;
                    } else {
                        log("#startGeofencingForUnknownPlace already started near, but better accuracy, id=%s, location=%s", lastUnrecognizedGeofencePlaceId, location);
                        removeLastGeofence = true;
                    }
                } else {
                    // Beyond 120 m, a fix is still ignored if its accuracy circle covers the old
                    // centre and its accuracy counts as poor. Otherwise the old geofence is
                    // replaced.
                    if (distance < location.getAccuracy() && LocationUtils.hasPoorAccuracy(location)) {
                        log("#startGeofencingForUnknownPlace: bad accuracy %s", location);
                        return null;
                    }
                    removeLastGeofence = true;
                }
            } catch (Exception exception) {
                CrashLogger.logException(exception);
                // An id that cannot be parsed still leads to removal of the old geofence once a
                // new one is about to be set.
                removeLastGeofence = true;
            }
        } else {
            removeLastGeofence = false;
        }
        // no geofence is started while the location is inside an already known place
        checkKnownArea:
        {
            // Fast path: while the fix stays within the cached place's accuracy, the area, task
            // and popular place lookups below are skipped.
            if (knownAreaLocation != null && location.distanceTo(knownAreaLocation) < knownAreaLocation.getAccuracy()) {
                log("#checkIfInKnownArea knownAreaLocation=%s, %s", knownAreaLocation, location);
                break checkKnownArea;
            }
            ControllersProvider provider = ControllersProvider.getInstance();
            // Checks areas first, then task reminders, then popular places. The first match ends
            // the block and is cached for the next call.
            List<AreaItem> areas = provider.getAreaController().queryBy("isOwner", Boolean.FALSE, null, false);
            for (AreaItem area : areas) {
                if (LocationUtils.isWithinRadius(area.getLatitude(), area.getLongitude(), area.getRadius(), location)) {
                    log("#checkIfInKnownArea %s", area);
                    knownAreaLocation = LocationUtils.createLocation(area.getLatitude(), area.getLongitude(), area.getRadius());
                    break checkKnownArea;
                }
            }
            provider = ControllersProvider.getInstance();
            // Unlike createTaskGeofences, this check uses every reminder of the assigned tasks,
            // whatever the task status or assignee.
            for (TaskItem task : provider.getTaskController().getAssignedTasks()) {
                if (task.getLocationReminders() != null) {
                    ForeignCollection<LocationReminder> locationReminders = task.getLocationReminders();
                    for (LocationReminder reminder : locationReminders) {
                        if (LocationUtils.isWithinRadius(reminder.getLatitude(), reminder.getLongitude(), reminder.getRadius(), location)) {
                            log("#checkIfInKnownArea %s", reminder);
                            knownAreaLocation = LocationUtils.createLocation(reminder.getLatitude(), reminder.getLongitude(), reminder.getRadius());
                            break checkKnownArea;
                        }
                    }
                }
            }
            provider = ControllersProvider.getInstance();
            for (PopularPlace place : provider.getPopularPlacesManager().getOwnNewAndSharedPlaces()) {
                if (LocationUtils.isWithinRadius(place.getLatitude(), place.getLongitude(), place.getRadius(), location)) {
                    log("#checkIfInKnownArea %s", place);
                    knownAreaLocation = LocationUtils.createLocation(place.getLatitude(), place.getLongitude(), place.getRadius());
                    break checkKnownArea;
                }
            }
            // Reached only when no place matched, and it is the only place that clears the flag.
            inKnownArea = false;
        }
        if (inKnownArea) {
            return null;
        }
        if (lastUnrecognizedGeofencePlaceId != null && removeLastGeofence) {
            removeGeofence(lastUnrecognizedGeofencePlaceId);
            AppPreferences.setLastUnrecognizedGeofencePlaceId(null);
        }
        // Exit-only (2) geofence with a 150 m radius and an 8-hour expiry. Its request id stores
        // the coordinates that the parsing code above reads back on the next call.
        Geofence geofence = new Geofence.Builder().setCircularRegion(location.getLatitude(), location.getLongitude(), 150.0f)
                .setTransitionTypes(2).setRequestId(location.getLatitude() + "_" + location.getLongitude() + "_unrecognizedPlace")
                .setExpirationDuration(28800000L).build();
        List<Geofence> geofences = new ArrayList<>();
        geofences.add(geofence);
        addGeofences(geofences);
        // The id and the timestamp below are saved only after the add call has been made. The next
        // call relies on both for its distance and rate-limit checks.
        AppPreferences.setLastUnrecognizedGeofencePlaceId(geofence.getRequestId());
        Context context = getContext();
        ActionTimeStore.recordAction(context, "geofencing_time");
        return geofence;
    }

    /**
     * Formats only when geofencing logging is enabled, so the format call costs nothing otherwise.
     * The class name is joined directly in front of the formatted message, with no separator.
     */
    private static void log(String log, Object... args) {
        if (AppLogger.isEnabled(LogCategory.GEOFENCING)) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            String format = String.format(log, Arrays.copyOf(copyOf, copyOf.length));
            AppLogger.logGeofencing("GeofenceHelper".concat(String.valueOf(format)));
        }
    }

    /**
     * Returns the application instance, which the rate-limit store uses as its context.
     */
    private static Context getContext() {
        MFamilyApplication instance = MFamilyApplication.getInstance();
        return instance;
    }
}

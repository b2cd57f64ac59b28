/*
 * Keeps the local database of areas (places with a center, radius and schedule settings) in step
 * with the area service and with device geofences. Server data comes in through fetchNewAreas and
 * fetchMyAreas, both paged by cursors kept in AppPreferences. It then flows through
 * processResponse into saveAndNotify, the owned-area cache and geofence removal. Local edits go
 * back out through createArea, updateArea and setAreasActive, while refreshSyncState decides from
 * the offline flag which owned areas stay active. An in-memory map of owned areas keyed by
 * coordinates, guarded by cacheLock, serves map overlays and name lookups; init must run before
 * permission changes arrive, since it sets areaSource.
 */
package com.pelrora.mfamily.chat;

import timber.log.Timber;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.mapper.PlaceConverter;
import com.pelrora.mfamily.network.remote.PlaceRemote;
import com.pelrora.mfamily.network.responses.IdRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.ui.map_components.AreaOptions;
import com.pelrora.mfamily.ui.map_components.DotStyle;
import com.pelrora.mfamily.ui.map_components.MarkerFactory;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.utils.security.BillingResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Single;

public class AreaController extends ItemController<AreaItem>
        implements ItemListener<CircleItem>, PermissionListener, CircleItemListener {

    private static final String TAG = "k";
    /**
     * Guards every read-modify step on areaCache; Java monitors are reentrant, so getAreaCache may
     * be called while this lock is already held.
     */
    private final Object cacheLock = new Object();
    /**
     * Used only to resolve devices to their user ids in getOwnedAreasWithDevices.
     */
    private final DeviceRepository helper = DeviceRepository.getInstance();
    /**
     * Read by deleteAreas, refreshSyncState, canAddArea and hasOutOrLeaveSchedule, and written
     * both from init and from the database thread in setOfflineMode, hence volatile.
     */
    private volatile boolean offline;
    private PurchaseManager areaSource;
    /**
     * Built lazily by getAreaCache and reset to null by clear; it is keyed by the area's center,
     * so two owned areas with identical coordinates share one entry.
     */
    private volatile Map<LatLng, AreaItem> areaCache;

    public AreaController(Context context, Class<AreaItem> clazz) {
        super(context, clazz);
    }

    /**
     * Removes through the iterator so that removing while traversing does not throw
     * ConcurrentModificationException; the caller's list is changed in place.
     */
    private static void removeOutSchedules(List<ScheduleSetting> schedules) {
        Iterator<ScheduleSetting> iterator = schedules.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAction() == ScheduleAction.OUT) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the BigDecimal from the exact binary value of the double and rounds half-up at the
     * sixth decimal, so 12.3456789 gives 12.345679.
     */
    public static double roundToSixDecimals(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(6, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Registers this controller as a status listener of the settings controller and seeds offline
     * from hasPremium; setOfflineMode then repeats the assignment on the database thread and
     * recomputes which areas are active.
     */
    public void init() {
        ControllersProvider controllersProvider = ControllersProvider.getInstance();
        areaSource = controllersProvider.getSettingsController();
        areaSource.addStatusListener(this);
        offline = areaSource.hasPremium();
        setOfflineMode(offline);
    }

    @Override
    protected Observable<List<AreaItem>> observeAll() {
        // Runs on the io scheduler; a SQLException is logged and yields an empty list rather than
        // an error.
        return Observable.fromCallable(new Callable<List<AreaItem>>() {
            @Override
            public List<AreaItem> call() {
                try {
                    QueryBuilder<AreaItem, Long> dataItemQueryBuilder = getDao().newQueryBuilder();

                    dataItemQueryBuilder.orderBy("_id", true);

                    // Selects pending rows, ordered by _id, whose networkId is still
                    // Long.MIN_VALUE, the value createArea replaces with the server id, so these
                    // are areas not yet created on the server.
                    Where<AreaItem, Long> where = dataItemQueryBuilder.where();

                    where.eq("wasUpdated", true).or()
                            .eq("isSynced", false).and().eq("isSyncing", false).and()
                            .eq("isDeleted", false)
                            .and().eq("networkId", Long.MIN_VALUE);

                    dataItemQueryBuilder.setWhere(where);

                    return dataItemQueryBuilder.query();
                } catch (SQLException e) {
                    CrashLogger.logDebug(TAG);
                }
                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Each pending area gets its own create request; a failure is logged for that area alone and
     * does not stop the others.
     */
    public void processPendingAreas() {
        observeAll()
                .flatMap((Func1<List<AreaItem>, Observable<AreaItem>>) areaItems -> Observable.from(areaItems))
                .subscribe((Action1<AreaItem>) dataItem -> createArea(dataItem)
                        .subscribe(idRemote -> { }, throwable -> CrashLogger.logDebugError(TAG, throwable)));
    }

    public void fetchNewAreas() {
        fetchNewAreas(new Bundle());
    }

    /**
     * Asks for areas changed after the stored last_area_time cursor. An HTTP 200 marks args with
     * new_places so processResponse takes the delta branch. Any other code, or a transport error,
     * goes to notifyError, the latter with code -1 and the stack trace as message.
     */
    public void fetchNewAreas(final Bundle args) {
        ApiServices
                .getAreaService()
                .loadNew(getLastAreaTime()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(response -> {
            if (response.code() == HttpsURLConnection.HTTP_OK) {
                CrashLogger.logDebug(TAG);
                args.putBoolean("new_places", true);
                processResponse(response, args);
            } else {
                CrashLogger.logDebug(TAG);
                notifyError(response.code(), response.message(), args);
            }
        }, throwable -> {
            CrashLogger.logDebugError(TAG, throwable);
            notifyError(-1, Log.getStackTraceString(throwable), args);
        });
    }

    /**
     * Defaults to 0, which requests everything; processResponse advances it from the Last-Set-Time
     * header.
     */
    public static int getLastAreaTime() {
        return AppPreferences.getInt("last_area_time", 0);
    }

    public void fetchMyAreas() {
        fetchMyAreas(new Bundle());
    }

    /**
     * Resumes after the highest non-flagged owned id seen so far; processResponse calls this again
     * to load the next page.
     */
    public void fetchMyAreas(final Bundle args) {
        long lastMyAreaId = getLastMyAreaId();
        fetchMyAreasSince(lastMyAreaId, args);
    }

    public void fetchMyAreasFromStart() {
        fetchMyAreasSince(0, new Bundle());
    }

    /**
     * A 200 response is tagged my_places so processResponse treats every item as owned; errors
     * reach notifyError as in fetchNewAreas, but with the status code as the message.
     */
    public void fetchMyAreasSince(long lastMyAreaId, final Bundle args) {
        ApiServices
                .getAreaService()
                .loadMy(lastMyAreaId).subscribeOn(Schedulers.io()).subscribe(response -> {
            if (response.code() == HttpsURLConnection.HTTP_OK) {
                CrashLogger.logDebug(TAG);
                args.putBoolean("my_places", true);
                processResponse(response, args);
            } else {
                AppLogger.logAlerts("getMyAreas response not OK %s", response.code());
                notifyError(response.code(), String.valueOf(response.code()), args);
            }
        }, throwable -> {
            AppLogger.logAlerts("getMyAreas onResponseFailed, %s", throwable);
            CrashLogger.logDebugError(TAG, throwable);
            notifyError(-1, Log.getStackTraceString(throwable), args);
        });
    }

    public static long getLastMyAreaId() {
        return AppPreferences.getLong("last_my_area_id", 0L);
    }

    /**
     * AreaNetworkIdTask prepares the item on the io scheduler before the update call. A success
     * runs AreaUpdateAction, while a failure still saves the area locally as synced through
     * saveSyncedArea without overwriting everything; the Completable ignores emitted values.
     */
    public Completable updateArea(final AreaItem dataItem) {
        return Completable.fromObservable(
                Observable.fromCallable(new AreaNetworkIdTask(this, dataItem))
                        .subscribeOn(Schedulers.io())
                        .flatMap(dataItem1 -> {
                            return ApiServices
                                    .getAreaService()
                                    .update(
                                            PlaceConverter.toAreaRemote(dataItem1),
                                            dataItem1.getNetworkId(),
                                            dataItem1.isWalmart()
                                    );
                        })
                        .doOnNext(new AreaUpdateAction(this, dataItem))
                        .doOnError((Action1<Throwable>) throwable -> {
                            Timber.e(throwable, "Update area failed. ");
                            saveSyncedArea(dataItem, false);
                        })
        );
    }

    /**
     * Performs the same local save as a successful sync, but with overwriteEverything set.
     */
    void syncAreaSilently(AreaItem dataItem) {
        saveSyncedArea(dataItem, true);
    }

    /** Deletes the given areas on the server, then here; the callback gets the result. */
    public void saveAreasAsync(final List<AreaItem> dataItems, final AreaCallback areaCallback) {
        DatabaseThread.post(new AreaDeleteTask(this, dataItems, areaCallback));
    }

    /**
     * Marks every item deleted and already synced so the pending and sync queries skip them, saves
     * them and drops the owned ones from the cache. When offline is not set it rebalances the
     * active areas, because the owned count has shrunk. The callback receives the same list.
     */
    void deleteAreas(List dataItems, AreaCallback areaCallback) {
        for (AreaItem dataItem : (List<AreaItem>) dataItems) {
            dataItem.setDeleted(true);
        }

        for (AreaItem dataItem : (List<AreaItem>) dataItems) {
            dataItem.setSynced(true);
            dataItem.setSyncing(false);
        }

        saveAndNotify(dataItems, true, false, false, null);
        removeAreasFromCache(dataItems);

        if (!offline) {
            refreshSyncState();
        }

        if (areaCallback != null) {
            areaCallback.onLoaded(dataItems);
        }
    }

    /**
     * With no network, notifyEmpty is called instead of reporting a server error; a null callback
     * means the error is only logged.
     */
    void handleError(AreaCallback areaCallback, Throwable e) {
        CrashLogger.logDebugError(TAG, e);
        if (areaCallback != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                notifyEmpty();
            } else {
                areaCallback.onError(context.getString(R.string.server_error));
            }
        }
    }

    /**
     * Throwing inside doOnNext turns a missing id into onError for the subscriber, so nothing is
     * saved. On success the area is stored with its server id, and every owned area's cache entry
     * is rewritten from the database.
     */
    public Observable<IdRemote> createArea(final AreaItem dataItem) {
        return ApiServices
                .getAreaService()
                .create(PlaceConverter.toAreaRemote(dataItem))
                .doOnNext((Action1<IdRemote>) placeIdResponse -> {
                    if (placeIdResponse.getId() == null) {
                        throw new IllegalStateException("Area id cannot be null");
                    }
                    dataItem.setNetworkId(placeIdResponse.getId());

                    saveAndNotify(Collections.singletonList(dataItem), true, true, true, null);
                    saveOwnedAreas(getOwnedAreas());
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * First saves the new active and switched-on state locally with syncing set and synced
     * cleared, then sends one update per area. A failed update is retried through updateArea with
     * its error suppressed; a second failure marks the area synced locally.
     */
    private void setAreasActive(final List<AreaItem> dataItems, final boolean active) {
        for (AreaItem dataItem : dataItems) {
            dataItem.setActive(active);
            dataItem.setIsSwitchedOn(active);
        }

        for (AreaItem dataItem : dataItems) {
            dataItem.setUpdated(false);
            dataItem.setSyncing(true);
            dataItem.setSynced(false);
        }

        saveAndNotify(dataItems, true, false, true, null);

        for (final AreaItem item : dataItems) {
            ApiServices
                    .getAreaService()
                    .update(
                            PlaceConverter.toAreaRemote(item),
                            item.getNetworkId(),
                            item.isWalmart()
                    ).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new AreaSyncAction(this, item), throwable -> {
                        updateArea(item).onErrorComplete().subscribe();
                        CrashLogger.logDebugError(TAG, throwable);
                    });
        }
    }

    /**
     * Uses the same conditions as observeAll, but for rows that already have a server id
     * (networkId not Long.MIN_VALUE); returns an empty list on SQLException.
     */
    private List<AreaItem> queryAreasToSync() {
        List<AreaItem> areas;
        try {
            QueryBuilder<AreaItem, Long> dataItemQueryBuilder = getDao().newQueryBuilder();

            dataItemQueryBuilder.orderBy("_id", true);

            Where<AreaItem, Long> where = dataItemQueryBuilder.where();

            where.eq("wasUpdated", true).or()
                    .eq("isSynced", false).and()
                    .eq("isSyncing", false).and()
                    .eq("isDeleted", false).and()
                    .ne("networkId", Long.MIN_VALUE);

            dataItemQueryBuilder.setWhere(where);

            areas = dataItemQueryBuilder.query();
        } catch (SQLException e) {
            CrashLogger.logDebug(TAG);
            areas = new ArrayList<>();
        }
        return areas;
    }

    /**
     * Resends each pending area with its current isActive value, split into two batches because
     * setAreasActive applies a single state per call.
     */
    public void syncAreasByActive() {
        DatabaseThread.post(new Runnable() {
            @Override
            public void run() {
                List<AreaItem> dataItems = queryAreasToSync();

                List<AreaItem> activeAreas = new ArrayList<>();
                List<AreaItem> notActiveAreas = new ArrayList<>();

                for (AreaItem areaItem : dataItems) {
                    if (areaItem.isActive()) {
                        activeAreas.add(areaItem);
                    } else {
                        notActiveAreas.add(areaItem);
                    }
                }

                if (activeAreas.size() != 0) {
                    setAreasActive(activeAreas, true);
                }
                if (notActiveAreas.size() != 0) {
                    setAreasActive(notActiveAreas, false);
                }
            }
        });
    }

    /**
     * For areas flagged by isWalmart the id becomes Long.MAX_VALUE minus the id, the same mapping
     * processResponse applies on load. The mapping is its own inverse, so id 7 becomes
     * Long.MAX_VALUE - 7 and maps back to 7.
     */
    private void saveSyncedArea(AreaItem dataItem, boolean overwriteEverything) {
        if (dataItem.isWalmart()) {
            dataItem.setNetworkId(Long.MAX_VALUE - dataItem.getNetworkId());
        }
        dataItem.setSynced(true);
        dataItem.setSyncing(false);
        saveAndNotify(Collections.singletonList(dataItem), true, true, overwriteEverything, null);
        saveOwnedAreas(Collections.singletonList(dataItem));
    }

    /**
     * A null body returns without touching anything, while an empty list saves nothing new and
     * still reruns refreshSyncState. Any exception, including a malformed header number, is logged
     * and abandons the rest of the processing.
     */
    private void processResponse(Response<List<PlaceRemote>> response, final Bundle args) {
        try {
            List<PlaceRemote> placeRemotes = response.body();

            if (placeRemotes == null) {
                return;
            }

            List<AreaItem> areaItems = new ArrayList<>();

            long userId = config.getCurrentUser().getNetworkId();

            if (!placeRemotes.isEmpty()) {
                boolean isMyPlaces = args.getBoolean("my_places");
                // On an owned-area page each item is marked owner and synced, and only items whose
                // network id is not stored yet are added.
                if (isMyPlaces) {
                    long lastMyAreaId = 0;
                    long areaId;
                    for (PlaceRemote remote : placeRemotes) {
                        AreaItem dataItem = PlaceConverter.toAreaItem(remote);
                        dataItem.setOwner(true);
                        dataItem.setSynced(true);
                        if (dataItem.isWalmart()) {
                            // Flagged ids are remapped and kept out of the cursor; for example,
                            // non-flagged ids 10 and 42 move lastMyAreaId to 42.
                            areaId = Long.MAX_VALUE - dataItem.getNetworkId();
                            dataItem.setNetworkId(areaId);
                        } else {
                            areaId = dataItem.getNetworkId();
                            if (areaId > lastMyAreaId) {
                                lastMyAreaId = areaId;
                            }
                        }

                        if (findByNetworkId(dataItem.getNetworkId()) == null) {
                            areaItems.add(dataItem);
                        }
                    }

                    // The cursor only moves forward, so a page of older ids never rewinds it.
                    if (lastMyAreaId > getLastMyAreaId()) {
                        AppPreferences.setLongSync("last_my_area_id", lastMyAreaId);
                    }
                } else {
                    List<AreaItem> removedAreas = new ArrayList<>();
                    List<AreaItem> offGeofenceAreas = new ArrayList<>();

                    for (PlaceRemote remote : placeRemotes) {
                        AreaItem dataItem = PlaceConverter.toAreaItem(remote);
                        // A server-deleted area is handled only when a local copy exists; that
                        // copy loses its geofences and is updated locally through updateAll.
                        if (dataItem.isDeleted()) {
                            AreaItem areaItem = findByNetworkId(dataItem.getNetworkId());
                            if (areaItem != null) {
                                removedAreas.add(areaItem);
                                offGeofenceAreas.add(areaItem);
                            }
                        } else {

                            // Areas switched off or inactive on the server are queued for geofence
                            // removal even when they are otherwise unchanged.
                            if (!dataItem.isSwitchedOn() || !dataItem.isActive()) {
                                offGeofenceAreas.add(dataItem);
                            }

                            dataItem.setSynced(true);
                            AreaItem foundDataItem = findByNetworkId(dataItem.getNetworkId());

                            // A new area counts as changed. A known area counts only if its
                            // switch, active state, radius or coordinates differ, and coordinate
                            // gaps up to 1e-4 degrees are ignored, so points 0.00005 apart are
                            // equal and points 0.0002 apart are not.
                            boolean notEquals = true;
                            if (foundDataItem != null) {
                                notEquals = foundDataItem.isSwitchedOn() != dataItem.isSwitchedOn()
                                        || foundDataItem.isActive() != dataItem.isActive()
                                        || Math.abs(foundDataItem.getLatitude() - dataItem.getLatitude()) > 1e-4 ||
                                        Math.abs(foundDataItem.getLongitude() - dataItem.getLongitude()) > 1e-4 ||
                                        foundDataItem.getRadius() != dataItem.getRadius();
                                // When the basic fields match, the current user's enabled
                                // schedules decide. Both lists are copied before stripping, so the
                                // stored items are not modified, and list order matters to equals.
                                if (!notEquals) {
                                    List<ScheduleSetting> foundSchedules =
                                            new ArrayList<>(foundDataItem.getEnabledScheduleSettingsForUser(userId));
                                    List<ScheduleSetting> newSchedules =
                                            new ArrayList<>(dataItem.getEnabledScheduleSettingsForUser(userId));
                                    // OUT schedules are left out of the comparison
                                    removeOutSchedules(foundSchedules);
                                    removeOutSchedules(newSchedules);
                                    notEquals = !foundSchedules.equals(newSchedules);
                                }
                            }

                            if (notEquals) {
                                areaItems.add(dataItem);
                            }
                        }
                    }

                    // Geofences of deleted and switched-off areas are removed before saving,
                    // whether or not any item changed.
                    List<String> geofenceIdsToRemove = GeofenceHelper.getAreaRequestIds(offGeofenceAreas);
                    GeofenceHelper.removeGeofences(geofenceIdsToRemove);

                    if (!removedAreas.isEmpty()) {
                        updateAll(removedAreas);
                        removeAreasFromCache(removedAreas);
                    }
                }

                if (!isMyPlaces) {
                    // Last-Set-Time becomes the new last_area_time. When Last-Time is larger, more
                    // changes remain and fetchNewAreas asks for the next slice: a set time of 100
                    // with a last time of 150 triggers another call starting at 100.
                    List<String> list = response.headers().values("Last-Set-Time");
                    if (!list.isEmpty()) {
                        Integer requestSetId = Integer.valueOf(list.get(0));
                        AppPreferences.setInt("last_area_time", requestSetId);

                        List<String> lastSetId = response.headers().values("Last-Time");
                        if (lastSetId != null && !lastSetId.isEmpty()) {
                            int lastSetIdInt = Integer.valueOf(lastSetId.get(0));
                            if (lastSetIdInt > requestSetId) {
                                fetchNewAreas();
                            }
                        }
                    }
                }

                // Another owned page is requested only while this page produced new items and
                // isAllRecords reports more; fetchMyAreas reads the cursor that was just advanced
                // above.
                if (isMyPlaces && !areaItems.isEmpty() && !isAllRecords(response)) {
                    fetchMyAreas(args); // Continue getting data from server
                }
            }

            // Runs for both branches; in the delta branch saveOwnedAreas keeps only items whose
            // isOwner is set.
            saveOwnedAreas(areaItems);

            AppLogger.logAlerts("AreaController, processResponse %s", areaItems);
            saveAndNotify(areaItems, true, true, true, args);

            // Recomputed after every batch so that the active limit also applies to newly loaded
            // areas.
            refreshSyncState();
        } catch (Exception ex) {
            AppLogger.logAlerts("getMyAreas processResponse %s", ex);
            CrashLogger.logDebugError(TAG, ex);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onLoaded(List<AreaItem> dataItems, Bundle args) {
        super.onLoaded(dataItems, args);
        AppLogger.logAlerts("preProcessSavedData");
        List<Geofence> geofences = GeofenceHelper.createAreaGeofences(dataItems);
        GeofenceHelper.addGeofences(geofences);
    }

    @Override
    public void clear() {
        // Geofences are removed while the rows still exist, since clear below drops the data
        // needed for their ids.
        List<String> geofenceIdsToRemove = GeofenceHelper.getAreaRequestIds(getAll());
        GeofenceHelper.removeGeofences(geofenceIdsToRemove);

        // Dropping the cache makes the next getAreaCache call rebuild it from the database.
        areaCache = null;

        super.clear();
    }

    @Override
    public void onItemsChanged(List<CircleItem> circleItems, Bundle args) {
        // Null input is ignored; otherwise a circle change can remove members, so their schedules
        // are pruned.
        if (circleItems == null) {
            return;
        }
        updateGeofences();
    }

    /**
     * Both cursors are zeroed before posting, so the two fetches start from scratch on the
     * database thread after the local areas are cleared.
     */
    public void resetAndReload() {
        AppPreferences.setLong("last_my_area_id", 0L);
        AppPreferences.setInt("last_area_time", 0);

        DatabaseThread.post(new Runnable() {
            @Override
            public void run() {
                clear();
                fetchMyAreas();
                fetchNewAreas();
            }
        });
    }

    /**
     * Collects the user ids from every circle of the current user and removes schedule settings on
     * owned areas that belong to users outside that set. It then removes the geofences of those
     * schedules, keyed by local area id, and saves only the areas that changed.
     */
    private void updateGeofences() {
        CrashLogger.logDebug("geofencing");

        final CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        UserItem currentUser = config.getCurrentUser();

        Set<Long> users = new HashSet<>();
        List<CircleItem> userCircles = circleController.getCirclesByIds(currentUser.getCircles());

        for (CircleItem circleItem : userCircles) {
            users.addAll(circleItem.getUsersIds());
        }

        List<AreaItem> dataItems = getOwnedAreas();
        List<AreaItem> updated = new ArrayList<>();

        Map<Long, List<ScheduleSetting>> removedSchedules = new HashMap<>();

        for (AreaItem areaItem : dataItems) {
            List<ScheduleSetting> toRemoved = new ArrayList<>();
            for (ScheduleSetting settings : areaItem.getScheduleSettings()) {
                if (!users.contains(settings.getUserId())) {
                    toRemoved.add(settings);
                }
            }
            if (toRemoved.isEmpty()) {
                continue;
            }
            removedSchedules.put(areaItem.getId(), toRemoved);
            areaItem.getScheduleSettings().removeAll(toRemoved);
            updated.add(areaItem);
        }

        if (!removedSchedules.isEmpty()) {
            GeofenceHelper.removeGeofences(GeofenceHelper.getAreaGeofenceIds(removedSchedules));
        }

        if (!updated.isEmpty()) {
            saveAndNotify(updated, true, true, true, new Bundle());
        }
    }

    /**
     * Works on owned, non-popular areas as queryByFields orders them by networkId. When offline is
     * set every inactive one is activated; otherwise only the first three may be active. With five
     * areas, indices 0 to 2 are activated if needed, and indices 3 and 4 are switched off if they
     * are active or switched on.
     */
    private void refreshSyncState() {
        List<AreaItem> dataItems = getOwnedNonPopularAreas();

        List<AreaItem> activeAreas = new ArrayList<>();
        List<AreaItem> notActiveAreas = new ArrayList<>();

        int areasCount = dataItems.size();

        if (offline) {
            for (int i = 0; i < areasCount; i++) {
                if (!dataItems.get(i).isActive()) {
                    activeAreas.add(dataItems.get(i));
                }
            }
        } else {
            AppPreferences.getRetryDelaySec();

            AreaItem areaItem;
            for (int i = 0; i < areasCount; i++) {
                areaItem = dataItems.get(i);
                if (i < 3 && !areaItem.isActive()) {
                    activeAreas.add(areaItem);
                }
                if (i >= 3 && (areaItem.isActive() || areaItem.isSwitchedOn())) {
                    notActiveAreas.add(areaItem);
                }
            }
        }

        if (!activeAreas.isEmpty()) {
            setAreasActive(activeAreas, true);
        }
        if (!notActiveAreas.isEmpty()) {
            setAreasActive(notActiveAreas, false);
        }
    }

    /**
     * Returns true whenever offline is set; otherwise the owned non-popular count must be below
     * AppPreferences.getRetryDelaySec().
     */
    public boolean canAddArea() {
        return offline || getOwnedNonPopularAreas().size() < AppPreferences.getRetryDelaySec();
    }

    /**
     * When offline is set this returns true without scanning.
     */
    public boolean hasOutOrLeaveSchedule() {
        if (!offline) {
            int count = 0;
            List<AreaItem> areaItems = getAll();
            for (AreaItem areaItem : areaItems) {
                for (ScheduleSetting scheduleSetting : areaItem.getScheduleSettings()) {
                    ScheduleAction scheduleAction = scheduleSetting.getAction();
                    if (scheduleAction == ScheduleAction.OUT || scheduleAction == ScheduleAction.LEAVE) {
                        count++;
                    }
                }
            }
            if (count >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects areas that are owned, not deleted and have the isWalmart flag set; getOwnedAreas
     * uses the same filter with the flag cleared.
     */
    public List<AreaItem> getOwnedWalmartAreas() {
        return queryAreas(new String[]{"isOwner", "isWalmart", "isDeleted"}, new Object[]{true, true, false});
    }

    public List<AreaItem> getOwnedAreas() {
        return queryAreas(new String[]{"isOwner", "isWalmart", "isDeleted"}, new Object[]{true, false, false});
    }

    /**
     * Runs the query on io, then copies the device's user id onto each enabled schedule tied to a
     * device before delivering on the main thread. Unknown devices leave the schedule unchanged.
     */
    public Single<List<AreaItem>> getOwnedAreasWithDevices() {
        return Single.fromCallable(new Callable<List<AreaItem>>() {
            @Override
            public List<AreaItem> call() {
                return getOwnedAreas();
            }
        }).map(dataItems -> {
            for (AreaItem dataItem : dataItems) {
                List<ScheduleSetting> scheduleSettings = dataItem.getEnabledScheduleSettings();
                for (ScheduleSetting scheduleSetting : scheduleSettings) {
                    if (scheduleSetting.getDeviceId() != null) {
                        DeviceItem deviceItem = helper.getDevice(scheduleSetting.getDeviceId());
                        if (deviceItem != null) {
                            scheduleSetting.setUserId(deviceItem.getUserId());
                        }
                    }
                }
            }
            return dataItems;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requiring popular_place_id to be 0 excludes rows with any other value; refreshSyncState and
     * canAddArea count this set.
     */
    private List<AreaItem> getOwnedNonPopularAreas() {
        return queryAreas(new String[]{"isOwner", "isWalmart", "isDeleted", "popular_place_id"}, new Object[]{true, false, false, 0});
    }

    /**
     * Selects owned, not deleted areas, with no filter on isWalmart or on the active flag.
     */
    public List<AreaItem> getOwnedActiveAreas() {
        return queryAreas(new String[]{"isOwner", "isDeleted"}, new Object[]{true, false});
    }

    /**
     * The active circle is only checked for presence: with none selected every query returns an
     * empty list, and otherwise results come from queryByFields ordered on networkId.
     */
    private List<AreaItem> queryAreas(String[] fields, Object[] values) {
        CircleItem activeCircleId = ControllersProvider.getInstance()
                .getCircleController()
                .getActiveCircle();

        if (activeCircleId != null) {
            return queryByFields(fields, values, "networkId", true);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The assignment and the recomputation run together on the database thread, so
     * refreshSyncState sees the new value.
     */
    private void setOfflineMode(final boolean value) {
        DatabaseThread.post(new Runnable() {
            @Override
            public void run() {
                offline = value;
                refreshSyncState();
            }
        });
    }

    @Override
    public void onStateChanged(BillingResult state) {

    }

    @Override
    public void onSyncFinished(Bundle args) {

    }

    /**
     * Re-reads hasPremium from areaSource, so init must have run first.
     */
    @Override
    public void onPermissionsChanged(Map<String, Boolean> permissions) {
        setOfflineMode(areaSource.hasPremium());
    }

    /**
     * Only isOwner items are cached. Entries with the same networkId are removed first, so an area
     * whose coordinates changed does not leave its old key behind, and deleted areas are not added
     * back.
     */
    private void saveOwnedAreas(List<AreaItem> areaItems) {
        List<AreaItem> ownedAreas = getOwnedAreasToSave(areaItems);
        if (!ownedAreas.isEmpty()) {
            synchronized (cacheLock) {
                removeAreasFromCache(ownedAreas);
                for (AreaItem areaItem : ownedAreas) {
                    if (!areaItem.isDeleted()) {
                        getAreaCache().put(new LatLng(areaItem.getLatitude(), areaItem.getLongitude()), areaItem);
                    }
                }
            }
        }
    }

    /**
     * Matches by networkId because the key coordinates may have changed; at most one entry is
     * removed per area.
     */
    private void removeAreasFromCache(List<AreaItem> areaItems) {
        List<AreaItem> ownedAreas = getOwnedAreasToSave(areaItems);
        if (!ownedAreas.isEmpty()) {
            synchronized (cacheLock) {
                Map<LatLng, AreaItem> cachedAreas = getAreaCache();
                List<LatLng> toRemove = new ArrayList<>();

                for (AreaItem areaItem : ownedAreas) {
                    for (Map.Entry<LatLng, AreaItem> entry : cachedAreas.entrySet()) {
                        if (areaItem.getNetworkId() == entry.getValue().getNetworkId()) {
                            toRemove.add(entry.getKey());
                            break;
                        }
                    }
                }

                for (LatLng latLng : toRemove) {
                    cachedAreas.remove(latLng);
                }
            }
        }
    }

    /**
     * The field is read before locking, so a reader may see null and rebuild under the lock;
     * cleared by clear by setting null.
     */
    private Map<LatLng, AreaItem> getAreaCache() {
        Map<LatLng, AreaItem> localRef = areaCache;
        synchronized (cacheLock) {
            if (localRef == null) {
                localRef = new HashMap<>();
                List<AreaItem> ownedAreas = getOwnedAreas();
                for (AreaItem areaItem : ownedAreas) {
                    localRef.put(new LatLng(areaItem.getLatitude(), areaItem.getLongitude()), areaItem);
                }
                // Published only after the map is filled, so a reader of the volatile field never
                // sees a half-built map.
                areaCache = localRef;
            }
        }
        return localRef;
    }

    /**
     * A snapshot taken under the lock lets callers iterate it without holding the lock.
     */
    private Map<LatLng, AreaItem> copyAreaCache() {
        synchronized (cacheLock) {
            return new HashMap<>(getAreaCache());
        }
    }

    public Single<List<AreaOptions>> getCircleOverlays(final float strokeWidth) {
        // Each area yields a circle of its radius and a marker icon anchored at its center, built
        // on the computation scheduler and delivered on the main thread. Styles rotate by position
        // in the snapshot, so with three styles the fourth area reuses the first. HashMap order is
        // not fixed, so an area's style may change between calls.
        return Single.create((Single.OnSubscribe<List<AreaOptions>>) subscriber -> {
            try {
                Map<LatLng, AreaItem> areaItemMap = copyAreaCache();

                List<AreaOptions> dotModels = new ArrayList<>(areaItemMap.size());
                int index = 0;
                for (Map.Entry<LatLng, AreaItem> entry : areaItemMap.entrySet()) {
                    DotStyle style = MarkerFactory.DOT_STYLES[index++ % MarkerFactory.DOT_STYLES.length];
                    CircleOptions circleOptions = new CircleOptions()
                            .center(entry.getKey())
                            .radius(entry.getValue().getRadius())
                            .strokeColor(style.strokeColor)
                            .strokeWidth(strokeWidth);

                    MarkerOptions markerOptions = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(style.iconResId))
                            .anchor(0.5f, 0.5f)
                            .position(entry.getKey());
                    dotModels.add(new AreaOptions(entry.getValue(), markerOptions, circleOptions, style));
                }
                subscriber.onSuccess(dotModels);
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps only items whose isOwner is set, in input order, in a new list; the input list is left
     * untouched.
     */
    private static List<AreaItem> getOwnedAreasToSave(List<AreaItem> source) {
        List<AreaItem> ownedAreas = new ArrayList<>();

        for (AreaItem areaItem : source) {
            if (areaItem.isOwner()) {
                ownedAreas.add(areaItem);
            }
        }

        return ownedAreas;
    }

    /**
     * Only locations with accuracy under 500 are matched, and only against areas whose radius is
     * exactly 500. An area counts when distance plus accuracy is at most 500, so the whole
     * accuracy circle lies inside it: distance 300 with accuracy 150 gives 450 and matches, while
     * accuracy 250 gives 550 and does not. The first match in map order wins; otherwise the result
     * is null.
     */
    public String findAreaNameNear(LatLng foundItem, float accuracy) {
        String result = null;
        if (accuracy < 500) {

            Map<LatLng, AreaItem> cache = getAreaCache();

            Map<LatLng, AreaItem> areaItemMap = new HashMap<>(cache);

            for (Map.Entry<LatLng, AreaItem> entry : areaItemMap.entrySet()) {

                LatLng latLng = entry.getKey();
                if (entry.getValue().getRadius() == 500) {
                    if (AppUtils.distanceMeters(foundItem.latitude, foundItem.longitude, latLng.latitude, latLng.longitude)
                            + accuracy <= 500) {
                        result = areaItemMap.get(latLng).getName();
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Passes the location's own accuracy, so a reading of 500 or more never yields a name.
     */
    public String findAreaNameAt(LocationItem item) {
        LatLng request = new LatLng(item.getLatitude(), item.getLongitude());
        return findAreaNameNear(request, item.getAccuracy());
    }

    /**
     * An accuracy of 0 lets any radius-500 area whose center lies within 500 meters of the point
     * match.
     */
    public String findAreaNameForHistory(LocationHistoryItem item) {
        LatLng request = new LatLng(item.getLatitude(), item.getLongitude());
        return findAreaNameNear(request, 0);
    }

    @Override
    public void onCircleSelected(CircleItem circleItem) {
        // Selecting a circle reruns the schedule pruning against the current user's circles.
        updateGeofences();
    }
}

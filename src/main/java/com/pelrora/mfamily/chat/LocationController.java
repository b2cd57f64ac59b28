/*
 * Keeps the app's location rows in step with the device, the server and the UI. Device fixes come
 * from LocationTracker through gatherData, are saved by trySaveAndSendLocation on the database
 * thread, and then unsynced rows are handed to LocationBatchUploader. Server data (check-ins,
 * circle and member last locations, paged history) is loaded on io threads, converted from
 * GeoInfoRemote to LocationItem, given an address and saved through saveAndNotify, with check-in
 * paging cursors kept in AppPreferences. Loaded items are folded into a per-user newest-location
 * cache that also clears pending location requests. Addresses come from Geocoder, then a web
 * geocode request, and are cached; place search goes through a Places GoogleApiClient.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.utils.AppLogger;

import rx.android.schedulers.AndroidSchedulers;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.Places;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.mapper.LocationConverter;
import com.pelrora.mfamily.network.LoadDataDuringLoginService;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LastUpdatedTime;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.LogCategory;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.PlaceTypes;
import com.pelrora.mfamily.utils.SafeJSONObject;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.WakeLockManager;
import com.pelrora.mfamily.utils.location.GetLocationRequest;
import com.pelrora.mfamily.utils.location.LocationGatherTask;
import com.pelrora.mfamily.utils.location.LocationQualityCriteria;
import com.pelrora.mfamily.utils.location.LocationTracker;
import com.pelrora.mfamily.utils.location.LocationUtils;
import com.pelrora.mfamily.utils.permission.PermissionChecker;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Relies on members inherited from ItemController, used here without being declared: config,
 * context, storage, itemListeners, getDao, saveAndNotify, updateAll, clearSyncingAll, notifyError
 * and the onLoaded/observeAll hooks it overrides.
 */
public class LocationController extends ItemController<LocationItem> {

    /**
     * Used as the debug-log tag throughout and returned by getTag.
     */
    static final String TAG = "ii";

    /**
     * Guards the lazy creation of mLocationCache and the whole read-modify-write in
     * mergeLocations, so two merges cannot interleave their per-user comparisons.
     */
    private final Object mCacheLock = new Object();
    /**
     * Newest known LocationItem per user id. It stays null until getLocationCache first runs,
     * which is why removeUserLocations and clear check for null instead of forcing a database
     * load.
     */
    private volatile Map<Long, LocationItem> mLocationCache;

    /**
     * Maps a lat+lng string key to a looked-up address and is filled by getAddress; entries are
     * not removed.
     */
    private final Map<String, String> mAddressCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * A copy-on-write set lets notifyListeners iterate while listeners are added or removed on
     * other threads, and adding the same listener twice has no extra effect.
     */
    private CopyOnWriteArraySet<LocationsListener> mLocationsListeners = new CopyOnWriteArraySet<>();
    private LocationTracker mLocationTracker;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager mLocationManager;
    /**
     * Holds the result of the last refreshProviderState call and is false until that method first
     * runs.
     */
    private volatile boolean mIsProviderReady;
    // never null, may be empty
    private volatile Set<Long> mPendingCheckinIds;

    /**
     * Nothing here connects the Places client or starts location updates; connectClient,
     * autocompletePredictions or getCurrentPlace start the connection, and gatherData starts
     * gathering.
     */
    public LocationController(Context context, Class<LocationItem> clazz) {
        super(context, clazz);

        mLocationTracker = new LocationTracker(context, new LocationReceiver(this, (byte) 0));
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The stored requested-user set is wrapped so that requestUserLocation callbacks on io
        // threads and mergeLocations can change it concurrently; the same set is written back to
        // preferences after each change.
        mPendingCheckinIds = Collections.synchronizedSet(AppPreferences.getRequestedUserIds());
        // Both Places APIs are registered on one client, and the connection callbacks only write a
        // debug log, so a failed connection shows up only as listeners that are not called.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
            .addApi(Places.GEO_DATA_API)
            .addApi(Places.PLACE_DETECTION_API)
            .addConnectionCallbacks(
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        CrashLogger.logDebug(TAG);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        CrashLogger.logDebug(TAG);
                    }
                }
            )
            .addOnConnectionFailedListener(connectionResult -> CrashLogger.logDebug(TAG))
            .build();
    }

    public final void addListener(LocationsListener listener) {
        mLocationsListeners.add(listener);
    }

    public final void removeListener(LocationsListener listener) {
        mLocationsListeners.remove(listener);
    }

    /**
     * Only processHistoryResponse calls this, so LocationsListeners receive history query results
     * and nothing else from this class.
     */
    private void notifyListeners(List<LocationItem> items, Bundle params) {
        for (LocationsListener listener : mLocationsListeners) {
            listener.onLocationsLoaded(items, params);
        }
    }

    /**
     * Shortcut that uses default criteria and period, a fresh Bundle and a callback that ignores
     * the result.
     */
    public final void gatherDataFrom(final String source) {
        gatherData2(null, new Bundle(), source, null);
    }

    public final void gatherData2(LocationQualityCriteria criteria,
                                 Bundle params,
                                 final String source,
                                 final Long gatheringPeriod) {
        // The lambda returns null for Kotlin's Unit, which the Java side may do; it just discards
        // the location and bundle.
        gatherData(criteria, params, source, gatheringPeriod, (location, bundle) -> null);
    }

    /**
     * Tags params with the source under LOCATION_SOURCE and either starts asynchronous gathering
     * or, when permission or both providers are missing, calls back at once on the caller's thread
     * with a null location and the same params. A null params is replaced first, so the callback
     * always gets a non-null Bundle.
     */
    public final void gatherData(LocationQualityCriteria criteria,
                                 Bundle params,
                                 final String source,
                                 final Long gatheringPeriod,
                                 final Function2<Location, Bundle, Unit> callback) {
        AppLogger.logLocationController(
            "gatherData(), criteria=%s, bundle=%s, source=%s, gatheringPeriod=%s",
            criteria,
            params,
            source,
            gatheringPeriod
        );

        if (params == null) {
            params = new Bundle();
        }

        params.putString("LOCATION_SOURCE", source);
        if (hasLocationPermission()) {
            // The wake lock is taken only on the path that starts gathering; the no-permission
            // path returns without touching it.
            WakeLockManager.acquire();
            startGathering(criteria, params, gatheringPeriod, callback);
            return;
        }
        callback.invoke(null, params);
    }

    /**
     * Fills in defaults and builds the request. The tracker creates the task on an io thread, and
     * the task is started on the main thread with the caller's callback and the params that carry
     * LOCATION_SOURCE.
     */
    private void startGathering(LocationQualityCriteria criteria,
                                Bundle params,
                                Long gatheringPeriod,
                                Function2<Location, Bundle, Unit> callback) {
        if (criteria == null) {
            criteria = new LocationQualityCriteria(8, 40);
        }

        // The default gathering period is 30 * 1000 = 30000 milliseconds.
        if (gatheringPeriod == null) {
            gatheringPeriod = 30 * 1000L;
        }

        final Bundle finalParams = params;
        final GetLocationRequest request = new GetLocationRequest(criteria, finalParams, gatheringPeriod);
        Observable.fromCallable(
            (Callable<LocationGatherTask>) () -> mLocationTracker.createRequestTask(request)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                task -> {
                    task.start(callback, finalParams);
                }
            );
    }

    /**
     * Linear search by local id, returning the first match or null when none matches;
     * syncLocationsWithServer passes the server's client primary id so a response row finds the
     * local row it came from.
     */
    private static LocationItem findItemById(List<LocationItem> locationItems, long networkId) {
        for (LocationItem item : locationItems) {
            if (item.getId() == networkId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Shared handler for list responses from the check-in, circle and member loaders. A null body
     * returns at once with no saving and no notification. When params has no LATER_THEN_TIMESTAMP
     * this is an initial load; otherwise it is a ranged page from loadCheckinsRange. The flags
     * IS_LOCATION_LIST, IS_CHECKIN_LIST, NOT_LOAD_ADDRESSES, NOTIFY_ONLY_NOTIFICATION and
     * NOTIFY_ONLY_FAMILY in params choose the extra steps below.
     */
    private void processLocationResponse(Response<List<GeoInfoRemote>> response, Bundle params) {
        final List<GeoInfoRemote> geoInfo = response.body();
        if (geoInfo == null) {
            return;
        }
        final List<LocationItem> locationItems = new ArrayList<>(geoInfo.size());
        boolean isInitialLoading = !params.containsKey("LATER_THEN_TIMESTAMP");
        // lastCheckinTime starts at the user's earliest joining time, so the newest time recorded
        // is never earlier than that; minCheckinTime starts at Integer.MAX_VALUE as a sentinel.
        // For timestamps 100 and 250 with joining time 200, the loop ends with last 250 and min
        // 100.
        int lastCheckinTime = config.getCurrentUser().getEarliestJoiningTime();
        int minCheckinTime = Integer.MAX_VALUE;
        for (GeoInfoRemote geoInfoRemote : geoInfo) {
            boolean isOwner = config.getCurrentUser().getUserId() == geoInfoRemote.getUserId().longValue();
            LocationItem locationItem = LocationConverter.toLocationItem(geoInfoRemote);
            locationItem.setOwner(isOwner);
            locationItem.setSynced(true);
            // Rows without an address get one here through getAddress, which may block on Geocoder
            // or a network request on the thread that delivers the response; NOT_LOAD_ADDRESSES
            // skips this.
            if (TextUtils.isEmpty(locationItem.getAddress()) && !params.getBoolean("NOT_LOAD_ADDRESSES")) {
                locationItem.setAddress(getAddress(locationItem.getLatitude(), locationItem.getLongitude()));
            }
            locationItems.add(locationItem);
            if (lastCheckinTime < locationItem.getTimestamp()) {
                lastCheckinTime = locationItem.getTimestamp();
            }
            if (minCheckinTime > locationItem.getTimestamp()) {
                minCheckinTime = locationItem.getTimestamp();
            }
        }

        // Only circle-location loads set IS_LOCATION_LIST, so only those responses have their
        // status and battery headers parsed.
        if (params.getBoolean("IS_LOCATION_LIST")) {
            processDeviceStatuses(response);
        }
        // On an initial check-in load the newest timestamp becomes LAST_CHECKIN_TIME, the lower
        // bound loadNewCheckins uses next time. On a ranged page EARLIER_THAN_CHECKIN_TIME becomes
        // the requested upper bound if isAllRecords says the range is exhausted, otherwise the
        // oldest timestamp on the page. For a page with to = 500 holding times 300 to 450 that is
        // not complete, it becomes 300. LAST_CHECKIN_TIME is set only if it is still 0.
        if (params.getBoolean("IS_CHECKIN_LIST") && !locationItems.isEmpty()) {
            if (isInitialLoading) {
                AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
            } else {
                boolean allRecordsLoaded = isAllRecords(response);
                AppPreferences.setInt(
                    "EARLIER_THAN_CHECKIN_TIME",
                    allRecordsLoaded ? params.getInt("LATER_THEN_TIMESTAMP") : minCheckinTime
                );
                if (AppPreferences.getInt("LAST_CHECKIN_TIME", 0) == 0) {
                    AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
                }
            }
        }
        // An empty ranged page means nothing older exists up to the requested bound, so that bound
        // becomes EARLIER_THAN_CHECKIN_TIME.
        if (params.getBoolean("IS_CHECKIN_LIST") && locationItems.isEmpty() && !isInitialLoading) {
            AppPreferences.setInt("EARLIER_THAN_CHECKIN_TIME", params.getInt("LATER_THEN_TIMESTAMP"));
            if (AppPreferences.getInt("LAST_CHECKIN_TIME", 0) == 0) {
                AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
            }
        }
        // With NOTIFY_ONLY_NOTIFICATION, saveAndNotify is told not to notify and the loop below
        // does it instead. Any listener that is a NotificationCenter or is not a
        // LoadDataDuringLoginService receives the saved items, and a LoadDataDuringLoginService
        // that is not a NotificationCenter receives only onSyncFinished.
        boolean shouldNotify = !params.getBoolean("NOTIFY_ONLY_NOTIFICATION");
        List<LocationItem> saved = saveAndNotify(locationItems, true, true, shouldNotify, params);
        if (!shouldNotify) {
            for (ItemListener<LocationItem> l : itemListeners) {
                if (l instanceof NotificationCenter || !(l instanceof LoadDataDuringLoginService)) {
                    l.onItemsChanged(saved, params);
                } else {
                    l.onSyncFinished(params);
                }
            }
        }
        // With NOTIFY_ONLY_FAMILY, MyFamilyFragment listeners get an onItemsChanged call here in
        // addition to whatever saveAndNotify sent.
        if (params.getBoolean("NOTIFY_ONLY_FAMILY")) {
            for (ItemListener<LocationItem> l : itemListeners) {
                if (l instanceof MyFamilyFragment) {
                    l.onItemsChanged(saved, params);
                }
            }
        }
    }

    /**
     * Takes already converted items, marks owner and synced, fills missing addresses and saves
     * them without the base notification. Only NotificationCenter listeners get the items and only
     * LoadDataDuringLoginService listeners get onSyncFinished; other listeners hear nothing. No
     * check-in preference is written here.
     */
    protected final void processLocations(List<LocationItem> result, Bundle params) {
        int lastCheckinTime = config.getCurrentUser().getEarliestJoiningTime();
        final long ownerUserId = config.getCurrentUser().getUserId();
        int minCheckinTime = Integer.MAX_VALUE;
        for (LocationItem locationItem : result) {
            // Ownership is decided by comparing the item's user id with the current user's id.
            locationItem.setOwner(ownerUserId == locationItem.getUserId());
            locationItem.setSynced(true);
            if (TextUtils.isEmpty(locationItem.getAddress()) && !params.getBoolean("NOT_LOAD_ADDRESSES")) {
                locationItem.setAddress(getAddress(locationItem.getLatitude(), locationItem.getLongitude()));
            }
            if (lastCheckinTime < locationItem.getTimestamp()) {
                lastCheckinTime = locationItem.getTimestamp();
            }
            if (minCheckinTime > locationItem.getTimestamp()) {
                minCheckinTime = locationItem.getTimestamp();
            }
        }

        List<LocationItem> saved = saveAndNotify(result, true, true, false, params);
        for (ItemListener<LocationItem> l : itemListeners) {
            if (l instanceof NotificationCenter) {
                l.onItemsChanged(saved, params);
            } else if (l instanceof LoadDataDuringLoginService) {
                l.onSyncFinished(params);
            }
        }
    }

    /**
     * Builds six status flags for every user in the active circle set from six response headers,
     * each header a JSON array of user ids. Ids in a header that are not in the circle set are
     * ignored. If Sign-Out holds [5,7] and the circle is {5,9}, user 5 gets SIGN_OUT true and user
     * 9 gets false. Battery levels are parsed from their own header and both maps go to
     * config.applyStatusUpdates.
     */
    private void processDeviceStatuses(Response response) {
        final Set<Long> userIds = ControllersProvider.getInstance().getCircleController().getCircleUserIds();
        final Map<Long, List<UserItem.Status>> statuses = new HashMap<>();
        final List<Long> signOutUserIds = parseIdHeader(response, "Sign-Out");
        final List<Long> uninstalledUserIds = parseIdHeader(response, "Uninstalled");
        final List<Long> geoServiceDisabledUserIds = parseIdHeader(response, "Geo-Services-Disabled");
        final List<Long> pushServiceDisabledUserIds = parseIdHeader(response, "Push-Service-Disabled");
        final List<Long> backgroundRefreshDisabledUserIds = parseIdHeader(response, "Background-Refresh-Disabled");
        final List<Long> incognitoEnabledUserIds = parseIdHeader(response, "Incognito-Mode");
        for (Long userId : userIds) {
            List<UserItem.Status> userStatuses = new ArrayList<>();
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.SIGN_OUT, signOutUserIds.contains(userId)));
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.UNINSTALL, uninstalledUserIds.contains(userId)));
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.GEO_SERVICES, geoServiceDisabledUserIds.contains(userId)));
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.PUSH_SERVICES, pushServiceDisabledUserIds.contains(userId)));
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.BACKGROUND_REFRESH, backgroundRefreshDisabledUserIds.contains(userId)));
            userStatuses.add(new UserItem.Status(UserItem.Status.Type.INCOGNITO, incognitoEnabledUserIds.contains(userId)));
            statuses.put(userId, userStatuses);
        }
        final Map<Long, Integer> batteryLevels = parseBatteryLevels(response);
        config.applyStatusUpdates(statuses, batteryLevels);
    }

    /**
     * Only the first value of the header is read. A missing header gives an empty list. If JSON
     * parsing fails partway, the ids added before the failure are kept and the stack trace is
     * printed.
     */
    private static List<Long> parseIdHeader(Response response, String header) {
        final List<Long> ids = new ArrayList<>();
        final List<String> headers = response.headers().values(header);
        if (headers != null && !headers.isEmpty()) {
            final String header0 = headers.get(0);
            try {
                final JSONArray array = new JSONArray(header0);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getLong(i));
                }
            } catch (JSONException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        return ids;
    }

    /**
     * Parses a flat JSON-like object by text splitting instead of a JSON parser. For a value of
     * {"12":80,"15":45}, braces are removed, the rest is split on commas and then on colons, and
     * quotes are removed from the id, giving 12 -> 80 and 15 -> 45. A missing header gives an
     * empty map.
     */
    private static Map<Long, Integer> parseBatteryLevels(Response response) {
        final Map<Long, Integer> levels = new HashMap<>();
        final List<String> headers = response.headers().values("Battery-Level");
        if (headers != null && !headers.isEmpty()) {
            final String batteryLevels0 = headers.get(0);
            final String replaced = batteryLevels0.replaceAll("\\{", "")
                                                  .replaceAll("\\}", "");
            final String[] pairs = replaced.split(",");
            for (String pair : pairs) {
                if (TextUtils.isEmpty(pair)) {
                    continue;
                }
                String[] idLevelPair = pair.split(":");
                // An id or level that is not a plain integer, for example one with spaces around
                // it, throws NumberFormatException; that pair is skipped after a debug log and
                // parsing goes on.
                try {
                    long userId = Long.parseLong(idLevelPair[0].replaceAll("\"", ""));
                    int batteryLevel = Integer.parseInt(idLevelPair[1]);
                    levels.put(userId, batteryLevel);
                } catch (NumberFormatException ignored) {
                    CrashLogger.logDebug(TAG);
                }
            }
        }
        return levels;
    }

    /**
     * Handles one server page of history. A full page of exactly 100 items means older items may
     * exist, so it looks at the oldest item. If that is still after from and pageNumber is below
     * 15, the next page is requested with that timestamp as its upper bound, and this page is
     * saved and the method returns without reporting. Otherwise this page is saved and the whole
     * range is read back from the database and sent to LocationsListeners. A page of fewer than
     * 100 items ends paging at once.
     */
    private void processHistoryPage(final Long userId,
                                    final Integer from,
                                    final Integer to,
                                    final int pageNumber,
                                    List<GeoInfoRemote> geoInfoRemotes,
                                    Bundle params) {
        boolean loadingFailed;
        try {
            final List<LocationItem> historyLocations = new ArrayList<>();
            for (GeoInfoRemote remote : geoInfoRemotes) {
                boolean isOwner = config.getCurrentUser().getUserId() == remote.getUserId().longValue();
                LocationItem item = LocationConverter.toLocationItem(remote);
                item.setOwner(isOwner);
                item.setSynced(true);
                historyLocations.add(item);
            }
            if (!historyLocations.isEmpty() && historyLocations.size() == 100) {
                Integer fromValue = from == null ? 0 : from;
                // After the ascending sort by timestamp, index 0 is the oldest item on the page.
                Collections.sort(historyLocations, (o1, o2) -> o1.getTimestamp() - o2.getTimestamp());
                final LocationItem firstFoundLocation = historyLocations.get(0);
                // With from = 1000, an oldest item at 1500 and pageNumber 3, page 4 is requested
                // with an upper bound of 1500. An oldest item at or before 1000, or pageNumber
                // reaching 15, stops paging.
                boolean loadMoreRecords = firstFoundLocation.getTimestamp() > fromValue && pageNumber < 15;
                if (loadMoreRecords) {
                    Integer earlierThanTimestamp = firstFoundLocation.getTimestamp();
                    Long expectedNumber = 100L;
                    // the next page URL is only checked for being non-empty
                    String url;
                    if (userId == null && earlierThanTimestamp == null) {
                        url = null;
                    } else {
                        url = AppPreferences.getBaseUrl() + "geoinfo?";
                        if (userId != null) {
                            url += "user-id=" + userId + "&";
                        }
                        if (earlierThanTimestamp != null) {
                            url += "earlier-than=" + earlierThanTimestamp + "&";
                        }
                        if (expectedNumber != null) {
                            url += "expected-number=" + expectedNumber;
                        }
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The next request passes the original to so the final database read covers
                    // the full range, while earlierThanTimestamp bounds only that request. The
                    // next page is requested before this page is saved.
                    loadHistoryPage(userId, fromValue, to, earlierThanTimestamp, pageNumber + 1);
                    saveAndNotify(historyLocations, true, true, false, params);
                    return;
                }
            }
            saveAndNotify(historyLocations, true, true, false, params);
            loadingFailed = false;
        } catch (Exception exception) {
            CrashLogger.logDebugError(TAG, exception);
            loadingFailed = true;
        }
        // These values are the ones loadHistoryPage put into params, so the report covers the
        // caller's original from and to rather than this page's bounds.
        int from2 = params.getInt("FROM_TIME");
        int to2 = params.getInt("TO_TIME");
        long userId2 = params.getLong("USER_ID");
        processHistoryResponse(userId2, from2, to2, true, loadingFailed);
    }

    /**
     * Putting LATER_THEN_TIMESTAMP = to marks the response as a ranged page, not an initial load,
     * in processLocationResponse. Errors go to notifyError with code -1 and the stack trace as the
     * message.
     */
    public final void loadCheckinsRange(final int from, final int to, final Bundle params) {
        ApiServices.getLocationService()
                   .loadCheckinsByRange(from, to)
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       response -> {
                           params.putBoolean("IS_CHECKIN_LIST", true);
                           params.putInt("LATER_THEN_TIMESTAMP", to);
                           processLocationResponse(response, params);
                       },
                       throwable -> {
                           CrashLogger.logDebugError(TAG, throwable);
                           notifyError(-1, Log.getStackTraceString(throwable), params);
                       }
                   );
    }

    /**
     * The lower bound is read from getLastCheckinTime when the request is built. Unless the caller
     * put LATER_THEN_TIMESTAMP into params, the response takes the initial-load path and moves
     * LAST_CHECKIN_TIME forward to the newest time received.
     */
    public final void loadNewCheckins(final Bundle params) {
        ApiServices.getLocationService()
                   .loadNewCheckins(getLastCheckinTime())
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       response -> {
                           params.putBoolean("IS_CHECKIN_LIST", true);
                           processLocationResponse(response, params);
                       },
                       new NewCheckinsErrorHandler(this, params)
                   );
    }

    /**
     * Reports code -1 with the message "Server error" and the given bundle.
     */
    final void notifyServerError(Bundle bundle) {
        notifyError(-1, "Server error", bundle);
    }

    public final void loadCheckins() {
        loadNewCheckins(new Bundle());
    }

    public final void loadCircleLocations() {
        loadCircleLocationsOf(false, new Bundle());
    }

    public final void loadFamilyLocations() {
        loadCircleLocationsOf(true, new Bundle());
    }

    /**
     * The active circle is read synchronously before the request, and familyOnly is sent as 1 or
     * 0. IS_LOCATION_LIST makes the response's status headers get parsed.
     */
    public final void loadCircleLocationsOf(final boolean familyOnly, final Bundle params) {
        final CircleItem circleItem = ControllersProvider.getInstance().getCircleController().getActiveCircle();
        ApiServices.getLocationService()
                   .loadLastLocationsOfCircle(circleItem.getNetworkId(), familyOnly ? 1 : 0)
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       response -> {
                           params.putBoolean("IS_LOCATION_LIST", true);
                           processLocationResponse(response, params);
                       },
                       throwable -> {
                           CrashLogger.logDebugError(TAG, throwable);
                           notifyError(-1, Log.getStackTraceString(throwable), params);
                       }
                   );
    }

    /**
     * The response is handled on an io thread by MemberLocationsHandler. Errors go to notifyError
     * with code -1 and the stack trace, without a bundle.
     */
    public final void loadAllMembersLastLocations() {
        ApiServices.getLocationService()
                   .loadLastLocationOfAllMembers()
                   .subscribeOn(Schedulers.io())
                   .observeOn(Schedulers.io())
                   .subscribe(
                       new MemberLocationsHandler(this),
                       throwable -> notifyError(-1, Log.getStackTraceString(throwable))
                   );
    }

    /**
     * A fresh bundle carries only NOTIFY_ONLY_FAMILY, so no status headers are parsed and no
     * check-in preferences are written.
     */
    final void processMemberLocations(boolean familyOnly, Response response) {
        final Bundle params = new Bundle();
        params.putBoolean("NOTIFY_ONLY_FAMILY", familyOnly);
        processLocationResponse(response, params);
    }

    public final void loadUserLocation(long userId) {
        loadUserLastLocation(userId, false, new Bundle());
    }

    public final void loadUserLocationAndNotify(long userId) {
        loadUserLastLocation(userId, true, new Bundle());
    }

    /**
     * Single-item form of processLocationResponse, with the same flag handling and notification
     * routing; with one item both min and last come from its timestamp, except that last is never
     * below the joining time. force is sent as 1 or 0. A null body does nothing.
     */
    public final void loadUserLastLocation(final long userId, final boolean force, final Bundle params) {
        ApiServices.getLocationService()
                   .loadUserLastLocation(userId, force ? 1 : 0)
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       response -> {
                           GeoInfoRemote remote = response.body();
                           if (remote != null) {
                               boolean isInitialLoading = !params.containsKey("LATER_THEN_TIMESTAMP");
                               int lastCheckinTime = config.getCurrentUser().getEarliestJoiningTime();
                               boolean isOwner = config.getCurrentUser().getUserId() == remote.getUserId().longValue();
                               LocationItem item = LocationConverter.toLocationItem(remote);
                               item.setOwner(isOwner);
                               item.setSynced(true);
                               if (TextUtils.isEmpty(item.getAddress()) && !params.getBoolean("NOT_LOAD_ADDRESSES")) {
                                   item.setAddress(getAddress(item.getLatitude(), item.getLongitude()));
                               }
                               if (lastCheckinTime < item.getTimestamp()) {
                                   lastCheckinTime = item.getTimestamp();
                               }
                               int minCheckinTime = Integer.MAX_VALUE;
                               if (minCheckinTime > item.getTimestamp()) {
                                   minCheckinTime = item.getTimestamp();
                               }
                               if (params.getBoolean("IS_LOCATION_LIST")) {
                                   processDeviceStatuses(response);
                               }
                               if (params.getBoolean("IS_CHECKIN_LIST")) {
                                   if (isInitialLoading) {
                                       AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
                                   } else {
                                       boolean allRecordsLoaded = isAllRecords(response);
                                       AppPreferences.setInt(
                                           "EARLIER_THAN_CHECKIN_TIME",
                                           allRecordsLoaded ? params.getInt("LATER_THEN_TIMESTAMP") : minCheckinTime
                                       );
                                       if (AppPreferences.getInt("LAST_CHECKIN_TIME", 0) == 0) {
                                           AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
                                       }
                                   }
                               }
                               if (params.getBoolean("IS_CHECKIN_LIST") && !isInitialLoading) {
                                   AppPreferences.setInt(
                                       "EARLIER_THAN_CHECKIN_TIME",
                                       params.getInt("LATER_THEN_TIMESTAMP")
                                   );
                                   if (AppPreferences.getInt("LAST_CHECKIN_TIME", 0) == 0) {
                                       AppPreferences.setInt("LAST_CHECKIN_TIME", lastCheckinTime);
                                   }
                               }
                               boolean shouldNotify = !params.getBoolean("NOTIFY_ONLY_NOTIFICATION");
                               List<LocationItem> saved = saveAndNotify(Collections.singletonList(item), true, true, shouldNotify, params);
                               if (!shouldNotify) {
                                   for (ItemListener<LocationItem> l : itemListeners) {
                                       if (l instanceof NotificationCenter || !(l instanceof LoadDataDuringLoginService)) {
                                           l.onItemsChanged(saved, params);
                                       } else {
                                           l.onSyncFinished(params);
                                       }
                                   }
                               }
                               if (params.getBoolean("NOTIFY_ONLY_FAMILY")) {
                                   for (ItemListener<LocationItem> l : itemListeners) {
                                       if (l instanceof MyFamilyFragment) {
                                           l.onItemsChanged(saved, params);
                                       }
                                   }
                               }
                           }
                       },
                       throwable -> {
                           // An HTTP 204 reaches the error path as an HttpException; it leads to
                           // saveAndNotify with a null list and notification on instead of an
                           // error. Other failures go to notifyError with code -200.
                           if (throwable instanceof HttpException && ((HttpException) throwable).code() == 204) {
                               saveAndNotify(null, true, true, true, params);
                           } else {
                               notifyError(-200, "Servr error", params);
                           }
                       }
                   );
    }

    /**
     * Each id that differs from the current user's network id has its locations removed; the
     * comparison unboxes each Long against a long.
     */
    public final void removeUsers(final List<Long> userIds) {
        for (Long userId : userIds) {
            if (userId != config.getCurrentUser().getNetworkId()) {
                removeUserLocations(userId);
            }
        }
    }

    /**
     * Drops the user from the newest-location cache only if the cache has been built, then deletes
     * every stored row whose userId matches, one delete per row by network id.
     */
    public final void removeUserLocations(final long userId) {
        if (mLocationCache != null) {
            mLocationCache.remove(userId);
        }
        final List<LocationItem> userLocations = queryBy("userId", userId, null, false);
        for (LocationItem userLocation : userLocations) {
            getDao().deleteByNetworkId(userLocation.getNetworkId());
        }
    }

    /**
     * 200 means the request finished and calls onDone. 201 means the request is pending: the user
     * is added to the pending set, the set is persisted, and onTimeout is called. mergeLocations
     * later removes the id when a newer location for that user arrives. Any other code calls
     * onFailure with the server_error string, and a null listener is tolerated on every branch.
     */
    public final void requestUserLocation(final long userId, final ProgressListener2 listener) {
        ApiServices.getLocationService()
                   .requestUserLocation(userId)
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       response -> {
                           switch (response.code()) {
                               case HttpURLConnection.HTTP_OK:
                                   if (listener != null) {
                                       listener.onDone();
                                   }
                                   break;
                               case HttpURLConnection.HTTP_CREATED:
                                   mPendingCheckinIds.add(userId);
                                   AppPreferences.setRequestedUserIds(mPendingCheckinIds);
                                   if (listener != null) {
                                       listener.onTimeout(userId);
                                   }
                                   break;
                               default:
                                   if (listener != null) {
                                       listener.onFailure(context.getString(R.string.server_error));
                                   }
                                   break;
                           }
                       },
                       new ShutdownAction(listener)
                   );
    }

    /**
     * Selects one user's rows with timestamp BETWEEN from and to, which in SQL includes both ends,
     * ordered oldest first. A SQLException is logged and null is returned, and that null goes
     * straight into getDao().query.
     */
    private PreparedQuery<LocationItem> buildHistoryQuery(Long userId, Integer from, Integer to) {
        PreparedQuery<LocationItem> prepare = null;
        try {
            final QueryBuilder<LocationItem, Long> qb = getDao().newQueryBuilder();
            final Where<LocationItem, Long> where = qb.where();
            where.eq("userId", userId);
            where.and();
            where.between("timestamp", from, to);
            qb.orderBy("timestamp", true);
            prepare = qb.prepare();
        } catch (SQLException e) {
            Log.d(TAG, "Can't get history query " + Log.getStackTraceString(e));
        }
        return prepare;
    }

    /**
     * The first page uses the caller's upper bound as the request bound.
     */
    public final void loadHistory(final Long userId, final Integer from, final Integer to, final int page) {
        loadHistoryPage(userId, from, to, to, page);
    }

    /**
     * to is the overall upper bound kept for the final database read, and requestTo is the bound
     * for this request only; processHistoryPage lowers it page by page.
     */
    private void loadHistoryPage(final Long userId, final Integer from, final Integer to, final Integer requestTo, final int page) {
        // The request asks for up to 100 items, the page size on which processHistoryPage pages.
        ApiServices.getLocationService()
                   .loadHistory(userId, from, requestTo, 100)
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       geoInfoRemotes -> {
                           final Bundle params = new Bundle();
                           params.putInt("FROM_TIME", from);
                           params.putInt("TO_TIME", to);
                           params.putLong("USER_ID", userId);
                           processHistoryPage(userId, from, to, page, geoInfoRemotes, params);
                       },
                       new HistoryErrorHandler(this, userId, from, to)
                   );
    }

    /**
     * After reporting code -200 it still sends whatever the database holds for the range, marked
     * as not from the server and failed.
     */
    final void onHistoryLoadFailed(Long userId, Integer from, Integer to) {
        notifyError(-200, "Promblem with server");
        processHistoryResponse(userId, from, to, false, true);
    }

    /**
     * Reads the range from the database through buildHistoryQuery and sends it to
     * LocationsListeners with FROM_SERVER, FROM_TIME, TO_TIME, USER_ID and ARE_LOADING_FAILED in
     * the bundle.
     */
    public final void processHistoryResponse(long userId, int from, int to, boolean loadedFromServer, boolean loadingFailed) {
        AppLogger.logLocationController("processHistoryResponse getLocationForHistoryFromDB: from %s, to %s", from, to);
        final Bundle params = new Bundle();
        params.putBoolean("FROM_SERVER", loadedFromServer);
        params.putInt("FROM_TIME", from);
        params.putInt("TO_TIME", to);
        params.putLong("USER_ID", userId);
        params.putBoolean("ARE_LOADING_FAILED", loadingFailed);
        final List<LocationItem> locations = getDao().query(buildHistoryQuery(userId, from, to));
        notifyListeners(locations, params);
    }

    /**
     * Counts rows whose longitude, latitude and accuracy are exactly equal to the given values and
     * whose timestamp is strictly after time. A SQLException is logged and yields 0, which the
     * caller treats as no duplicate.
     */
    private long countSameLocations(double longitude, double latitude, float accuracy, int time) {
        long count = 0;
        try {
            final QueryBuilder<LocationItem, Long> qb = getDao().newQueryBuilder();
            final Where<LocationItem, Long> where = qb.where();
            where.eq("longitude", longitude);
            where.and();
            where.eq("latitude", latitude);
            where.and();
            where.eq("accuracy", accuracy);
            where.and();
            where.gt("timestamp", time);
            qb.setCountOf(true);
            count = getDao().countQuery(qb.prepare());
        } catch (SQLException e) {
            Log.d(TAG, "Can't get  query " + Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * WEEK = 604800 seconds. With no stored value the result is the later of one week ago and the
     * joining time; for now = 1,000,000 and joining = 500,000, that is max(395,200, 500,000) =
     * 500,000.
     */
    public final int getLastCheckinTime() {
        final int WEEK = 60 * 60 * 24 * 7;
        return AppPreferences.getInt(
            "LAST_CHECKIN_TIME",
            Math.max(AppPreferences.getCurrentTimeSeconds() - WEEK, config.getCurrentUser().getEarliestJoiningTime())
        );
    }

    /**
     * Fallback geocoder over HTTP, used only when NetworkUtils reports a connection. The base URL
     * can be overridden in preferences, and the language is the device locale's language. Any
     * failure is logged and gives null. The stream and connection are closed in finally whether or
     * not parsing succeeded.
     */
    private String fetchAddressFromGoogle(double lat, double lng) {
        final Locale locale = DeviceUtils.getLocale(context);
        String address = null;
        if (NetworkUtils.ensureConnected(context)) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                final String format = AppPreferences.getString(AppPreferences.MAPS_URL_KEY, "https://maps.googleapis.com/")
                        + "maps/api/geocode/json?latlng=%s&language=%s";
                // String.valueOf gives text such as 52.5,13.4 for the latlng parameter.
                final String coordinates = String.valueOf(lat) + "," + String.valueOf(lng);
                final String language = locale.getLanguage();
                final String completeFormat = StringUtils2.format(format, coordinates, language);
                final URL url = new URL(completeFormat);

                urlConnection = (HttpURLConnection) url.openConnection();
                in = urlConnection.getInputStream();
                address = parseGeocodeResponse(in);
            } catch (Exception e) {
                CrashLogger.logDebug(TAG);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        CrashLogger.logDebug(TAG);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return address;
    }

    /**
     * Reads the whole stream into memory and decodes it with the platform default charset. Only a
     * status of OK is used. The first result's formatted_address becomes the address, and later
     * results tagged administrative_area_level_1 set city, the last such result winning. Any
     * exception is logged and whatever was found so far is used.
     */
    private static String parseGeocodeResponse(final InputStream in) {
        final BufferedInputStream buffer = new BufferedInputStream(in);
        String address = null;
        String city = null;
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int count;
            while ((count = buffer.read(bytes)) >= 0) {
                out.write(bytes, 0, count);
            }
            final String stringResponse = new String(out.toByteArray());
            final SafeJSONObject jsonObject = new SafeJSONObject(stringResponse);
            if (jsonObject.optString("status").equals("OK")) {
                JSONArray results = jsonObject.optJSONArray("results");
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject obj = results.optJSONObject(i);
                        if (obj != null) {
                            if (i == 0) {
                                address = obj.optString("formatted_address", null);
                            } else {
                                final JSONArray types = obj.optJSONArray("types");
                                if (types != null) {
                                    for (int j = 0; j < types.length(); j++) {
                                        String type = types.getString(j);
                                        if (type.equals("administrative_area_level_1")) {
                                            city = obj.optString("formatted_address", null);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.logDebug(TAG);
        }

        // cut the administrative area part off the address
        if (address != null && city != null) {
            // With address "Main St 5, Springfield, Region, Land" and city "Region, Land", the cut
            // gives "Main St 5, Springfield," and the trailing comma is then removed. If the city
            // starts at index 0 the result is an empty string.
            final int indexOfCity = address.indexOf(city);
            if (indexOfCity != -1) {
                address = address.substring(0, indexOfCity)
                                 .trim();
                if (address.endsWith(",")) {
                    address = address.substring(0, address.length() - 1)
                                     .trim();
                }
            }
        }
        return address;
    }

    /**
     * Clears the base data, the newest-location cache if it exists, the in-memory pending set and
     * the LastUpdatedTime table.
     */
    @Override
    public final void clear() {
        super.clear();
        if (mLocationCache != null) {
            mLocationCache.clear();
        }
        mPendingCheckinIds.clear();
        storage.getDao(LastUpdatedTime.class)
               .clearAll();
    }

    /**
     * Stores whether the tracker managed to register significant-change updates; isProviderReady
     * reports this stored value.
     */
    public final void refreshProviderState() {
        mIsProviderReady = mLocationTracker.registerSignificantChanges();
    }

    public final boolean isProviderReady() {
        return mIsProviderReady;
    }

    /**
     * Saves the location on the database thread, notifies listeners and sends pending locations.
     */
    public final void trySaveAndSendLocation(final Location location, final String source, final Bundle params) {
        // All work runs later on DatabaseThread, so the caller returns at once. A "push 0" source
        // skips the accuracy limit and may mark geo services as denied; any other fix with
        // accuracy above 5000 metres is dropped. A "significant change" fix is dropped if an
        // identical one was stored within the last 86400 seconds. Without a current user nothing
        // is saved and no upload runs.
        DatabaseThread.post(
            () -> {
                if (AppLogger.isEnabled(LogCategory.LOCATION_CONTROLLER)) {
                    AppLogger.logLocationController("In trySaveAndSendLocation(), location = %s, source = %s", AppUiUtilsKt.locationToString(location), source);
                }
                if (source.equals("push 0")) {
                    if (LocationUtils.isGeoServicesDenied()) {
                        config.updateGeoServicesStatus(false, true);
                    }
                } else {
                    if (location.getAccuracy() > 5000) {
                        AppLogger.logLocationController("DON'T save location, accuracy=%s", location.getAccuracy());
                        return;
                    }
                }

                if ("significant change".equals(source)) {
                    int lastDayTime = AppPreferences.getCurrentTimeSeconds() - 24 * 60 * 60;
                    long count = countSameLocations(location.getLongitude(), location.getLatitude(), location.getAccuracy(), lastDayTime);
                    if (count != 0) {
                        AppLogger.logLocationController("DON'T save location, the same location exists in DB");
                        AppLogger.logSignificantChanges("Count same location's items in db:" + count + ". " + source);
                        return;
                    }
                }
                UserItem item = config.findCurrentUser(true);
                if (item != null) {
                    // The address is looked up synchronously here, on the database thread, before
                    // the item is built.
                    LocationItem locationItem = new LocationItem(
                        location,
                        getAddress(location.getLatitude(), location.getLongitude()),
                        item.getUserId(),
                        LocationItem.GeoType.LOCATION,
                        null,
                        item.getCircles()
                    );
                    locationItem.setLocationSource(source);
                    // A caller-supplied bundle is changed in place. NEW_GENERATED_LOCATION lets
                    // mergeLocations accept this owner location even when the cache holds a newer
                    // one.
                    Bundle requestParams = params == null ? new Bundle() : params;
                    requestParams.putBoolean("NEW_GENERATED_LOCATION", true);
                    List<LocationItem> saveItems = saveAndNotify(Collections.singletonList(locationItem), false, true, true, requestParams);
                    if (saveItems.isEmpty()) {
                        AppLogger.logLocationController("In saveAndSendLocation(), location is not saved");
                    } else {
                        AppLogger.logLocationController("In saveAndSendLocation(), location was saved ", saveItems.get(0));
                    }
                    // Runs after every save attempt, including an empty save, so unsynced rows are
                    // offered for upload.
                    refreshPendingLocations();
                }
            }
        );
    }

    /**
     * Loads the rows waiting for upload on an io thread and passes them to LocationBatchUploader.
     */
    public final void refreshPendingLocations() {
        observeAll().subscribe(new LocationBatchUploader(this));
    }

    /**
     * Uses the HTTP status as the error code when there is one, otherwise -1.
     */
    final void handleError(final Throwable throwable) {
        int errorCode = -1;
        if (throwable instanceof HttpException) {
            errorCode = ((HttpException) throwable).code();
        }
        notifyError(errorCode, "Server error");
    }

    /**
     * Sends one item as a one-element remote list; success is handled by
     * SendCheckinResponseHandler and errors by SendCheckinErrorHandler, both given this controller
     * and the callback.
     */
    public final void sendCheckin(final LocationItem item, final LocationItemListener callback) {
        final Bundle params = new Bundle();
        params.putBoolean("NEW_GENERATED_LOCATION", true);
        ApiServices.getLocationService()
                   .sendCheckins(LocationConverter.toRemoteList(Collections.singletonList(item)))
                   .subscribeOn(Schedulers.io())
                   .subscribe(
                       new SendCheckinResponseHandler(this, item, callback),
                       new SendCheckinErrorHandler(this, callback)
                   );
    }

    /**
     * Saves the item with the flag true and returns the saved row to the callback; a null result
     * is reported with the problem_to_checkin string.
     */
    final void findSavedCheckin(final LocationItem item, final LocationItemListener callback) {
        LocationItem saved = getDao().saveItem(item, true);
        if (saved != null) {
            callback.onLocationItem(saved);
            return;
        }
        callback.onError(context.getString(R.string.problem_to_checkin));
    }

    final void onCheckinFailed(final LocationItemListener callback) {
        callback.onError(context.getString(R.string.problem_to_checkin));
    }

    /**
     * Builds the upload queue: rows matching the wasUpdated, isSynced false and isSyncing false
     * conditions, newest first. Any exception is logged and yields an empty list, so nothing is
     * uploaded.
     */
    @Override
    protected final Observable<List<LocationItem>> observeAll() {
        return Observable.fromCallable(
            (Callable<List<LocationItem>>) () -> {
                List<LocationItem> list = new ArrayList<>();
                try {
                    final QueryBuilder<LocationItem, Long> queryBuilder = getDao().newQueryBuilder();
                    queryBuilder.orderBy("timestamp", false);
                    Where<LocationItem, Long> where = queryBuilder.where();
                    where.eq("wasUpdated", true)
                         .or()
                         .eq("isSynced", false)
                         .and()
                         .eq("isSyncing", false);
                    queryBuilder.setWhere(where);
                    list = queryBuilder.query();
                } catch (Exception ex) {
                    CrashLogger.logDebug(TAG);
                }
                return list;
            }
        )
                      .subscribeOn(Schedulers.io());
    }

    /**
     * The lookup runs on an io thread when subscribed, and the subscriber gets the result of
     * getAddress through onNext, which can be null.
     */
    public final Observable<String> getAddressAsync(final double lat, final double lng) {
        return Observable.create(
            (Observable.OnSubscribe<String>) subscriber -> {
                subscriber.onNext(getAddress(lat, lng));
            }
        )
                      .subscribeOn(Schedulers.io());
    }

    /**
     * Addresses are cached for the lifetime of this controller and never removed. An empty or null
     * result is cached too, but it is looked up again on the next call because only non-empty
     * values count as hits. The map is synchronized because it is called from several threads.
     */
    public final String getAddress(final double lat, final double lng) {
        String key = buildAddressKey(lat, lng);
        String address = mAddressCache.get(key);
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        address = requestAddress(lat, lng);
        mAddressCache.put(key, address);
        return address;
    }

    /**
     * Concatenates the two values without a separator, so 52.5 and 13.4 give the key "52.513.4".
     */
    private static String buildAddressKey(final double lat, final double lng) {
        return String.valueOf(lat) + String.valueOf(lng);
    }

    private String requestAddress(final double lat, final double lng) {
        String address = null;
        try {
            final Geocoder geocoder = new Geocoder(context, DeviceUtils.getLocale(context));
            final List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                final Address addr = addresses.get(0);
                if (addr.getMaxAddressLineIndex() != -1) {
                    if (addr.getLocality() != null) {
                        address = StringUtils2.format("%s, %s", addr.getAddressLine(0), addr.getLocality());
                    } else {
                        address = addr.getAddressLine(0);
                    }
                } else if (addr.getLocality() != null) {
                    address = addr.getLocality();
                }
            }
        } catch (Exception ignored) {
        }
        if (address == null) {
            address = fetchAddressFromGoogle(lat, lng);
        }
        return address;
    }

    /**
     * After the base handling, keeps one item per user: the one with the highest timestamp, with a
     * tie going to the later item in the list. It then merges those into the newest-location
     * cache.
     */
    @Override
    protected final void onLoaded(List<LocationItem> items, Bundle params) {
        super.onLoaded(items, params);
        final Map<Long, LocationItem> locMap = new HashMap<>();
        for (LocationItem item : items) {
            LocationItem saved = locMap.get(item.getUserId());
            if (saved == null || saved.getTimestamp() <= item.getTimestamp()) {
                locMap.put(item.getUserId(), item);
            }
        }
        mergeLocations(locMap, params);
    }

    @Override
    protected final String getTag() {
        return TAG;
    }

    /**
     * The first call may load the cache from the database on the calling thread; a user without a
     * cached row gives null.
     */
    public final LocationItem getLocationForUser(final long userId) {
        final Map<Long, LocationItem> locationCache = getLocationCache();
        return locationCache.get(userId);
    }

    /**
     * Lazily builds the cache under the lock from the database's newest row per user. Java
     * monitors are reentrant, so mergeLocations can call this while already holding mCacheLock.
     */
    private Map<Long, LocationItem> getLocationCache() {
        synchronized (mCacheLock) {
            if (mLocationCache == null) {
                mLocationCache = new ConcurrentHashMap<>();
                List<LocationItem> cachedLocations = getDao().queryMaxGroupBy("timestamp", "userId");
                for (LocationItem locationItem : cachedLocations) {
                    mLocationCache.put(locationItem.getUserId(), locationItem);
                }
            }
        }
        return mLocationCache;
    }

    /**
     * An incoming item replaces the cached one unless the cached one is strictly newer; the
     * owner's newly generated location replaces it even then. A pending request id is removed only
     * when a replacement is strictly newer than the cached item or no item was cached, and the set
     * is persisted once at the end. Cached 200 and incoming 150 from another user: the cache is
     * kept. Incoming 150 as the owner's new location: it is replaced but the pending id stays.
     */
    private void mergeLocations(Map<Long, LocationItem> map, Bundle params) {
        synchronized (mCacheLock) {
            final Map<Long, LocationItem> locationCache = getLocationCache();
            boolean removePending = false;
            for (Map.Entry<Long, LocationItem> entry : map.entrySet()) {
                LocationItem saved = locationCache.get(entry.getKey());
                boolean replace = true;
                if (saved != null && saved.getTimestamp() > entry.getValue().getTimestamp()) {
                    LocationItem item = entry.getValue();
                    boolean ownerUpload = params.containsKey("NEW_GENERATED_LOCATION") && item.isOwner();
                    replace = ownerUpload; // the owner's newly generated location replaces a newer cached one
                }
                if (replace) {
                    locationCache.put(entry.getKey(), entry.getValue());
                    if ((saved == null || saved.getTimestamp() < entry.getValue().getTimestamp()) && mPendingCheckinIds.contains(entry.getKey())) {
                        mPendingCheckinIds.remove(entry.getKey());
                        removePending = true;
                    }
                }
            }
            if (removePending) {
                AppPreferences.setRequestedUserIds(mPendingCheckinIds);
            }
        }
    }

    /**
     * True while a 201 from requestUserLocation has not yet been answered by a newer location for
     * that user.
     */
    public final boolean isPendingCheckin(long userId) {
        return mPendingCheckinIds.contains(userId);
    }

    public final boolean isNetworkProviderEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isGpsProviderEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final boolean isLocationEnabled() {
        return isNetworkProviderEnabled() || isGpsProviderEnabled();
    }

    /**
     * True when the network or GPS provider exists on the device but is turned off; a provider the
     * device lacks does not count.
     */
    public final boolean hasDisabledProvider() {
        List<String> availableProviders = mLocationManager.getAllProviders();
        return availableProviders.contains(LocationManager.NETWORK_PROVIDER) && !isNetworkProviderEnabled() ||
               availableProviders.contains(LocationManager.GPS_PROVIDER) && !isGpsProviderEnabled();
    }

    /**
     * Requires both the fine-location permission and at least one of the network or GPS providers
     * to be enabled; gatherData uses this to decide whether to gather.
     */
    public final boolean hasLocationPermission() {
        return PermissionChecker.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && isLocationEnabled();
    }

    /**
     * If the client is not connected, this only starts connecting and returns without calling the
     * listener, so the caller has to ask again. Predictions become PlaceResults with no LatLng,
     * and the buffer is released before the listener runs.
     */
    public final void autocompletePredictions(String filter, final ResultsListener listener) {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            return;
        }
        Places.GeoDataApi
            .getAutocompletePredictions(mGoogleApiClient, filter, null, null)
            .setResultCallback(
                predictions -> {
                    List<PlaceResult> placeResults = new ArrayList<>(predictions.getCount());
                    for (AutocompletePrediction prediction : predictions) {
                        placeResults.add(
                            new PlaceResult(
                                prediction.getPlaceId(),
                                prediction.getPrimaryText(null)
                                          .toString(),
                                null,
                                prediction.getSecondaryText(null)
                                          .toString(),
                                PlaceTypes.formatPlaceTypes(prediction.getPlaceTypes())
                            )
                        );
                    }
                    predictions.release();
                    listener.onResults(placeResults);
                }
            );
    }

    /**
     * Unlike the other Places calls it does not check the connection first. On failure the
     * listener gets onLabelSelected with the place id and status message; on success it gets the
     * first place. The buffer is released after the listener returns.
     */
    public final void getPlaceDetails(String placeId, final PlaceSelectionListener listener) {
        Places.GeoDataApi
            .getPlaceById(mGoogleApiClient, placeId)
            .setResultCallback(
                places -> {
                    if (!places.getStatus()
                               .isSuccess()) {
                        Log.e(TAG, "Place query did not complete. Error: " + places.getStatus()
                                                                                   .toString());
                        listener.onLabelSelected(placeId, places.getStatus()
                                                                .getStatusMessage());
                    } else {
                        listener.onPlaceSelected(places.get(0));
                    }
                    places.release();
                }
            );
    }

    /**
     * If the client is not connected, this starts connecting and returns. Without fine-location
     * permission nothing is requested, so the listener is not called on either path. Otherwise
     * each likely place becomes a PlaceResult with its LatLng, in the order the API returns them.
     */
    public final void getCurrentPlace(final ResultsListener listener) {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            return;
        }
        int accessFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessFineLocation == PackageManager.PERMISSION_GRANTED) {
            Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null).setResultCallback(
                likelyPlaces -> {
                    List<PlaceResult> placeResults = new ArrayList<>(likelyPlaces.getCount());
                    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                        Place place = placeLikelihood.getPlace();
                        placeResults.add(
                            new PlaceResult(
                                place.getId(),
                                place.getName().toString(),
                                place.getLatLng(),
                                place.getAddress().toString(),
                                PlaceTypes.formatPlaceTypes(place.getPlaceTypes())
                            )
                        );
                    }
                    likelyPlaces.release();
                    listener.onResults(placeResults);
                }
            );
        }
    }

    /**
     * Connects only when the client is neither connected nor already connecting.
     */
    public final void connectClient() {
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects only when the client is connected or connecting.
     */
    public final void disconnectClient() {
        if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Applies the server's answer to an upload batch. Each response row is matched to its local
     * row through the client primary id and takes over that row's wasUpdated flag, address (when
     * the server sent none) and circle ids; a time skew between the two is only logged. The newest
     * owner row is kept for the location-sent broadcast. Any exception clears the syncing state on
     * the whole batch.
     */
    final void syncLocationsWithServer(List<LocationItem> locationsToUpdate, List<GeoInfoRemote> response) {
        try {
            int count = response.size();
            List<LocationItem> items = new ArrayList<>();
            LocationItem locationToNotify = null;
            boolean found = false;
            for (int i = 0; i < count; i++) {
                GeoInfoRemote geoInfoRemote = response.get(i);
                LocationItem locationItemOld = findItemById(locationsToUpdate, geoInfoRemote.getClientPrimaryId().longValue());
                boolean isOwner = config.getCurrentUser().getUserId() == geoInfoRemote.getUserId().longValue();
                LocationItem locationItemFromResponse = LocationConverter.toLocationItem(geoInfoRemote);
                locationItemFromResponse.setOwner(isOwner);
                locationItemFromResponse.setSyncing(false);
                locationItemFromResponse.setSynced(true);
                if (locationItemOld != null) {
                    locationItemFromResponse.setUpdated(locationItemOld.wasUpdated());
                    if (TextUtils.isEmpty(locationItemFromResponse.getAddress())) {
                        locationItemFromResponse.setAddress(locationItemOld.getAddress());
                    }
                    locationItemFromResponse.addCircleIds(locationItemOld.getCircleIds());
                    if (AppUtils.checkTimeSkew(locationItemOld.getTimestamp(), locationItemFromResponse.getTimestamp())) {
                        AppLogger.logLocationController("processListResponse#processTimeDifference request=%s response=%s", locationItemOld, locationItemFromResponse);
                    }
                }
                if (TextUtils.isEmpty(locationItemFromResponse.getAddress())) {
                    locationItemFromResponse.setAddress(getAddress(locationItemFromResponse.getLatitude(), locationItemFromResponse.getLongitude()));
                }
                if (isOwner) {
                    if (locationToNotify == null || locationToNotify.getTimestamp() < locationItemFromResponse.getTimestamp()) {
                        locationToNotify = locationItemFromResponse;
                    }
                    found = true;
                }
                items.add(locationItemFromResponse);
            }
            // The local batch rows are updated before the server versions are saved.
            updateAll(locationsToUpdate);
            saveAndNotify(items, true, true, true, null);

            if (found) {
                long[] userIds = AppPreferences.getRequestingUserIds();
                // The broadcast is sent only if the owner's location came back, requesting user
                // ids exist and SHOW_LOCATION_SENT_DIALOG is set, and only while MainActivity is
                // active. The ids and flag are cleared either way, so with the activity inactive
                // that notice is dropped.
                if (userIds.length > 0 && AppPreferences.getBoolean("SHOW_LOCATION_SENT_DIALOG", false)) {
                    if (MainActivity.isActive) {
                        Intent answer = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION").putExtra(
                            "NETWORK_BROADCAST_EXTRA_NAME",
                            6
                        )
                                                                                                 .putExtra("USER_IDS", userIds)
                                                                                                 .putExtra("LATITUDE", locationToNotify.getLatitude())
                                                                                                 .putExtra("LONGITUDE", locationToNotify.getLongitude());
                        if (locationToNotify.getAddress() != null) {
                            answer.putExtra("ADDRESS", locationToNotify.getAddress());
                        }
                        LocalBroadcastManager.getInstance(context)
                                             .sendBroadcast(answer);
                    }
                    AppPreferences.clearRequestingUserIds();
                    AppPreferences.setBoolean("SHOW_LOCATION_SENT_DIALOG", false);
                }
            }
        } catch (Exception ex) {
            clearSyncingAll(locationsToUpdate);
            CrashLogger.logDebugError(TAG, ex);
        }
    }
}

/*
 * Asks the server which kinds of data have changed, then starts each controller's own sync.
 * loadNewData gathers the latest stored timestamps and ids into a NewDataRequest and calls the
 * new-data service on the io scheduler. A result goes through ResponseCallback to processResponse,
 * which starts a fetch for every category the response flags. An error goes through
 * FailureCallback to processFailed. refresh throttles repeated calls using lastSyncTime.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import com.pelrora.mfamily.network.remote.NewDataResponse;
import com.pelrora.mfamily.network.requests.NewDataRequest;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class SyncDataController {
    private final AreaController areaController;
    private final LocationController locationController;
    private final AlertController alertController;
    private final InvitationRepository invitationRepository;
    private final CircleTransitionSync circleTransitionsController;
    private final InviteCache inviteCache;
    private final UserManager settingsController;
    private final CircleManager circleController;
    private final TaskController circleLoadController;
    /**
     * Millisecond time of the last refresh that passed the throttle. It starts at 0, so the first
     * refresh always goes through. Direct calls to loadNewData leave it unchanged.
     */
    private long lastSyncTime;
    private final PopularPlacesManager dataController;

    /**
     * Looks up every collaborator once from ControllersProvider. The fields are final, so later
     * changes in the provider are not picked up.
     */
    public SyncDataController() {
        areaController = ControllersProvider.getInstance().getAreaController();
        locationController = ControllersProvider.getInstance().getLocationController();
        alertController = ControllersProvider.getInstance().getAlertController();
        invitationRepository = ControllersProvider.getInstance().getInvitationRepository();
        circleTransitionsController = ControllersProvider.getInstance().getCircleTransitionSync();
        inviteCache = ControllersProvider.getInstance().getInviteCache();
        settingsController = ControllersProvider.getInstance().getUserController();
        circleController = ControllersProvider.getInstance().getCircleController();
        circleLoadController = ControllersProvider.getInstance().getTaskController();
        dataController = ControllersProvider.getInstance().getPopularPlacesManager();
    }

    /**
     * Sends at most one request per 3000 ms and always allows the cached response. For example,
     * calls at 10000 and 12000 ms send one request, since the gap is 2000, and a call at 13001
     * sends another. The time is stored before loading, so a failed request still blocks retries
     * for the rest of the window.
     */
    public void refresh() {
        final long now = System.currentTimeMillis();
        if (now - lastSyncTime > 3000) {
            lastSyncTime = now;
            loadNewData(true);
        }
    }


    /**
     * Calls new service and handles his response
     *
     * @param useCached is cached version may be used
     */
    public void loadNewData(final boolean useCached) {
        AppLogger.logNetwork("SyncDataController#loadNewData: cache=%s", useCached);
        // Each value is read fresh on every call, so the request reflects what the controllers
        // hold right now.
        Integer invitationTime = InvitationRepository.getLastInvitationTimestamp();
        Long inviteId = InviteCache.getLastInviteId();
        Long myAreaId = AreaController.getLastMyAreaId();
        Integer areaTimestamp = AreaController.getLastAreaTime();
        Integer alertsTimestamp = alertController.getLastAlertTime();
        Integer checkInsTimestamp = locationController.getLastCheckinTime();
        Integer transitionTime = circleTransitionsController.getLastTransitionTime();
        Integer myTransitionTime = circleTransitionsController.getLastOwnerTransitionTime();
        Integer tasksTimestamp = TaskController.getLastTaskTime();
        Long friendsTime = CircleManager.getLaterThanFriendsTimestamp();

        // Arguments are positional: the owner transition time goes before the general transition
        // time, the reverse of the order they are read above.
        NewDataRequest request = new NewDataRequest(invitationTime,
                inviteId, myAreaId, areaTimestamp,
                alertsTimestamp, checkInsTimestamp,
                myTransitionTime, transitionTime, tasksTimestamp, friendsTime);
        Observable<NewDataResponse> call = useCached
                ? ApiServices.getNewDataService().loadCached(request)
                : ApiServices.getNewDataService().load(request);
        // Only subscribeOn is set, so processResponse and processFailed run on whatever thread the
        // service emits on. The InvokeAdapter wrappers let the Kotlin function references act as
        // Rx actions.
        call.subscribeOn(Schedulers.io())
                .subscribe(new InvokeAdapter(new ResponseCallback(this)),
                        new InvokeAdapter(new FailureCallback(this)));
        // Popular places sync on their own, without waiting for the response above.
        if (PopularPlacesManager.isSyncNeeded()) {
            dataController.syncPlaces();
        }
    }

    /**
     * Static, with an explicit controller, so ResponseCallback can forward its bound receiver.
     * Each flag is checked on its own, so one response can start several fetches, and none of them
     * are awaited here.
     */
    public static void processResponse(final SyncDataController controller, final NewDataResponse newDataResponse) {
        if (newDataResponse.getInvitationsExist()) {
            Bundle extras = new Bundle();
            // Invitations are synced with RESPONSE_TYPE set to the LIST view type.
            extras.putSerializable("RESPONSE_TYPE", InvitationViewType.LIST);
            controller.invitationRepository.syncAll(extras);
        }

        if (newDataResponse.getInvitesExist()) {
            controller.inviteCache.syncFromServer();
        }

        if (newDataResponse.getMyAreasExist()) {
            controller.areaController.fetchMyAreas();
        }
        if (newDataResponse.getAreasOnMeExist()) {
            controller.areaController.fetchNewAreas();
        }

        if (newDataResponse.getAlertsExist()) {
            controller.alertController.syncLatest(new Bundle());
        }

        if (newDataResponse.getCheckInsExist()) {
            controller.locationController.loadCheckins();
        }

        if (newDataResponse.getCircleTransitionsExist()) {
            controller.circleTransitionsController.loadNewTransitions(new Bundle());
        }

        if (newDataResponse.getMyCircleTransitionsExist()) {
            controller.circleTransitionsController.loadOwnerTransitions(new Bundle());
        }

        if (newDataResponse.getTasksExist()) {
            controller.circleLoadController.loadAllTasks(null);
        }

        if (newDataResponse.getFriendsExist()) {
            controller.circleController.loadCircle(1L);
        }

        Bundle extras = new Bundle();
        extras.putBoolean("IS_CIRCLE_LIST", true);
        extras.putBoolean("AUTO_SELECT_CIRCLE_STYLE", false);
        // Circles and premium status reload after every successful response, whatever the flags
        // say.
        controller.circleController.loadAllCircles();

        UserManager.loadPremiumStatus();

        // User settings load on each response until the WAS_USER_SETTINGS_LOADED preference is
        // true; a missing preference counts as false.
        if (!AppPreferences.getBoolean("WAS_USER_SETTINGS_LOADED", false)) {
            controller.settingsController.loadUserSettings();
        }
    }

    /**
     * No flags are known on failure, so after logging the error under the class's simple name,
     * both area lists are fetched anyway.
     */
    public static void processFailed(final SyncDataController controller, final Throwable throwable) {
        final String tag = SyncDataController.class.getSimpleName();
        CrashLogger.logDebugError(tag, throwable);
        controller.areaController.fetchMyAreas();
        controller.areaController.fetchNewAreas();
    }
}

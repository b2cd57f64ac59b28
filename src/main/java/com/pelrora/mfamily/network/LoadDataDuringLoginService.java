/*
 * Loads a user's data in steps after login or during a sync, then stops itself. onStartCommand
 * registers the service as item and sync listener on seven controllers and starts the circle load.
 * Each onSyncFinished call then runs the branch for the finished item type, which starts further
 * loads through the shared loadExtras bundle. Boolean flags let each step run at most once until
 * resetLoadFlags clears them. The service stops after the alert step outside a sync, on the
 * connection state's onDone during a sync, on onSuccess, or on an error from its own requests;
 * onDestroy removes every listener.
 */
package com.pelrora.mfamily.network;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.pelrora.mfamily.chat.AlertController;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CircleTransitionSync;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.InvitationViewType;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.OperationCallback;
import com.pelrora.mfamily.constants.Extras;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.List;

public class LoadDataDuringLoginService extends Service implements OperationCallback, ItemListener, SyncListener {
    private static final String TAG = LoadDataDuringLoginService.class.getName();

    /**
     * One flag per load step, set when its onSyncFinished branch or loadInvitations runs, so
     * repeated finish events for the same type do not repeat the step.
     */
    private boolean circleLoaded;
    private boolean areaLoaded;
    private boolean checkinLoaded;
    private boolean invitationLoaded;
    private boolean alertLoaded;
    private boolean locationLoaded;
    private boolean started;

    /**
     * Each field holds the controller of its type, not of its name: userManager is the
     * CircleManager, circleManager the AreaController, checkinManager the CommentsController,
     * areaManager the AlertController, alertManager the CircleTransitionSync and sessionManager
     * the InviteCache.
     */
    private CircleManager userManager = ControllersProvider.getInstance().getCircleController();
    private AreaController circleManager = ControllersProvider.getInstance().getAreaController();
    private LocationController locationManager = ControllersProvider.getInstance().getLocationController();
    private CommentsController checkinManager = ControllersProvider.getInstance().getCommentsController();
    private AlertController areaManager = ControllersProvider.getInstance().getAlertController();
    private InvitationRepository invitationManager = ControllersProvider.getInstance().getInvitationRepository();
    private CircleTransitionSync alertManager = ControllersProvider.getInstance().getCircleTransitionSync();
    private InviteCache sessionManager = ControllersProvider.getInstance().getInviteCache();
    private UserManager profileManager = ControllersProvider.getInstance().getUserController();


    /**
     * Passed to every request this service starts; keys added in one step stay in it for all later
     * steps.
     */
    private Bundle loadExtras = new Bundle();

    /**
     * True for a sync start, where steps fetch only new data and completion waits for the
     * connection state; false loads the last week and stops after the alert step.
     */
    private boolean isDuringSync = false;

    private void resetLoadFlags() {
        circleLoaded = false;
        areaLoaded = false;
        checkinLoaded = false;
        invitationLoaded = false;
        locationLoaded = false;
        alertLoaded = false;
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        // isDuringSync still holds the previous start's value here, because the new intent is read
        // below. A repeat start after a non-sync start clears the flags so every step can run
        // again.
        if (started && !isDuringSync) {
            // the message is built but only the tag is logged
            new StringBuilder().append(LoadDataDuringLoginService.class.getName()).append(" already started");
            CrashLogger.logDebug(TAG);
            resetLoadFlags();
        }
        started = true;

        // Without this extra, the previous bundle is reused along with the keys added to it
        // earlier.
        if (intent.hasExtra(Extras.extrasKey)) {
            loadExtras = intent.getBundleExtra(Extras.extrasKey);
        }
        if (intent.hasExtra("START_TYPE_KEY")) {
            isDuringSync = intent.getBooleanExtra("START_TYPE_KEY", false);
        }

        new StringBuilder("handleOnStartCommand isDuringSyncData: ").append(isDuringSync);
        CrashLogger.logDebug(TAG);
        // Marks the bundle so onError can ignore errors from requests this service did not start.
        loadExtras.putBoolean("FROM_LOAD_SERVICE", true);

        // Every registration made here is removed again in onDestroy.
        userManager.addItemListener(this);
        userManager.addSyncListener(this);
        circleManager.addItemListener(this);
        circleManager.addSyncListener(this);
        locationManager.addItemListener(this);
        locationManager.addSyncListener(this);
        checkinManager.addItemListener(this);
        checkinManager.addSyncListener(this);
        areaManager.addItemListener(this);
        areaManager.addSyncListener(this);
        invitationManager.addSyncListener(this);
        invitationManager.addItemListener(this);
        alertManager.addSyncListener(this);
        alertManager.addItemListener(this);

        if (userManager != null) {
            loadExtras.putBoolean("IS_CIRCLE_LIST", true);
            // Circle style is auto-selected only for a login load, not during a sync.
            loadExtras.putBoolean("AUTO_SELECT_CIRCLE_STYLE", !isDuringSync);
            userManager.loadAllCircles();

            profileManager.loadUserSettings();
            UserManager.loadPremiumStatus();
        } else {
            stopSelf();
        }

        // If the process is killed, Android does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashLogger.logDebug(TAG);
        resetLoadFlags();
        userManager.removeItemListener(this);
        userManager.removeSyncListener(this);
        circleManager.removeItemListener(this);
        circleManager.removeSyncListener(this);
        locationManager.removeItemListener(this);
        locationManager.removeSyncListener(this);
        checkinManager.removeItemListener(this);
        checkinManager.removeSyncListener(this);
        areaManager.removeItemListener(this);
        areaManager.removeSyncListener(this);
        invitationManager.removeSyncListener(this);
        invitationManager.removeItemListener(this);
        alertManager.removeSyncListener(this);
        alertManager.removeItemListener(this);
        ControllersProvider.getInstance();
        ControllersProvider.getConnectionState().removeListener(this);
    }

    /**
     * Item changes are ignored; only sync-finished, success and error events move the service
     * forward.
     */
    @Override
    public final void onItemsChanged(List changedItems, Bundle extras) {

    }

    @Override
    public final void onSuccess(Bundle extras) {
        // Unlike onError, this does not check FROM_LOAD_SERVICE, so any success reported to this
        // listener stops the service.
        resetLoadFlags();
        stopSelf();
    }

    /**
     * Called when an error occurred during loading. Only errors of requests started by this service are handled.
     *
     * @param errorCode    error code
     * @param errorMessage error message
     * @param extras       Extra bundle information
     */
    @Override
    public final void onError(int errorCode, String errorMessage, Bundle extras) {
        if (extras == null || !extras.containsKey("FROM_LOAD_SERVICE")) {
            return;
        }
        // the message is built but only the tag is logged
        new StringBuilder("onErrorOccurred ").append(errorCode).append(" ").append(errorMessage).append(" ").append(extras);
        CrashLogger.logDebug(TAG);
        // A failed invitation sync still moves on to the location step instead of ending the whole
        // load; any other error from this service's own requests stops it.
        if (extras.containsKey("LOAD_INVITE") && !invitationLoaded) {
            loadInvitations();
        } else {
            resetLoadFlags();
            stopSelf();
        }
    }

    @Override
    public final void onSyncFinished(Bundle extras) {
        // With no current user, no further step starts.
        if (profileManager.findCurrentUser(true) == null) {
            return;
        }
        // Precondition: extras is non-null and holds a Class under SENSOR_ITEM_TYPE, because
        // equals is called on it directly.
        Class clazz = (Class) extras.getSerializable("SENSOR_ITEM_TYPE");
        if (clazz.equals(CircleItem.class) && !circleLoaded) {
            circleLoaded = true;
            // LOAD_INVITE lets onError pass a failed invitation sync on to loadInvitations. It
            // stays in the bundle for later requests, but onError acts on it only while
            // invitationLoaded is false.
            loadExtras.putBoolean("LOAD_INVITE", true);
            loadExtras.putSerializable("RESPONSE_TYPE", InvitationViewType.LIST);
            invitationManager.syncAll(loadExtras);
            sessionManager.syncFromServer();
            ControllersProvider.getInstance().getTaskController().loadAllTasks((Bundle) null);
        } else if (clazz.equals(InvitationItem.class) && !invitationLoaded) {
            loadInvitations();
        } else if (clazz.equals(LocationItem.class) && !locationLoaded && extras.containsKey("IS_LOCATION_LIST")) {
            if (isDuringSync) {
                locationManager.loadNewCheckins(loadExtras);
            } else {
                loadExtras.putBoolean("NOTIFY_ONLY_NOTIFICATION", true);
                int endTime = (int) (System.currentTimeMillis() / 1000);
                // one week back, but not before the user joined
                int startTime = Math.max(endTime - 604800, profileManager.getCurrentUser().getEarliestJoiningTime());
                loadExtras.putBoolean("NOTIFY_ONLY_NOTIFICATION", true);
                // Times are Unix seconds and are passed end first. For example, end 1,000,000 with
                // joining time 500,000 gives start max(395,200, 500,000) = 500,000.
                locationManager.loadCheckinsRange(endTime, startTime, loadExtras);
            }
            locationLoaded = true;

            locationManager.loadUserLocationAndNotify(profileManager.getCurrentUser().getUserId());
        } else if (clazz.equals(LocationItem.class)
                && !checkinLoaded && extras.containsKey("IS_CHECKIN_LIST")) {
            // Once check-ins are in, both area fetches start with the shared bundle.
            circleManager.fetchMyAreas(loadExtras);
            circleManager.fetchNewAreas(loadExtras);
            checkinLoaded = true;
        } else if (clazz.equals(AreaItem.class) && !areaLoaded) {
            if (isDuringSync) {
                areaManager.syncLatest(loadExtras);
            } else {
                int endTime = (int) (System.currentTimeMillis() / 1000);
                int startTime = Math.max(endTime - 604800, profileManager.getCurrentUser().getEarliestJoiningTime());
                areaManager.syncRange(endTime, startTime, loadExtras);
            }
            areaLoaded = true;
        } else if (clazz.equals(AlertItem.class) && !alertLoaded) {
            alertLoaded = true;
            if (isDuringSync) {
                alertManager.sync(loadExtras);
            } else {
                int endTime = (int) (System.currentTimeMillis() / 1000);
                int startTime = Math.max(endTime - 604800, profileManager.getCurrentUser().getEarliestJoiningTime());
                alertManager.loadTransitions(endTime, startTime, false, loadExtras);

            }
            // Outside a sync, the update time is stored, transitions are requested again with the
            // true flag, and the service stops at once without waiting for replies. During a sync,
            // it stops only when the connection state calls onDone.
            if (!isDuringSync) {
                checkinManager.saveLastUpdateTime((int) (System.currentTimeMillis() / 1000));
                int endTime = (int) (System.currentTimeMillis() / 1000);
                int startTime = Math.max(endTime - 604800, profileManager.getCurrentUser().getEarliestJoiningTime());
                alertManager.loadTransitions(endTime, startTime, true, loadExtras);
                stopSelf();
            } else {
                ControllersProvider.getInstance();
                ControllersProvider.getConnectionState().addListener(this);
            }
        }
    }

    /**
     * Reached from the invitation branch or after a failed invitation sync. Only a login load
     * requests circle locations, but both kinds of start mark the step done.
     */
    private void loadInvitations() {
        if (!isDuringSync) {
            loadExtras.putBoolean("LOAD_LOCATION", true);
            locationManager.loadCircleLocationsOf(true, loadExtras);
        }
        invitationLoaded = true;
    }

    /**
     * Connection-state callback used during a sync: it unregisters first, then clears the flags
     * and stops.
     */
    @Override
    public final void onDone() {
        ControllersProvider.getInstance();
        ControllersProvider.getConnectionState().removeListener(this);
        resetLoadFlags();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

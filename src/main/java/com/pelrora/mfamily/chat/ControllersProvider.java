/*
 * Holds one instance of each app controller and manager behind a process-wide singleton.
 * initialize must run first: it stores the application context, builds one NetworkManager shared
 * by the chat controller and the connection tracker, creates the controllers, and then builds the
 * combined connection state. Until then every getter returns null. flushControllers empties
 * controller caches and several tables, while resetStorage clears the database on the database
 * thread.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import android.content.Context;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.concurrent.OperationTracker;
import com.pelrora.mfamily.network.HttpClientFactory;
import com.pelrora.mfamily.network.NetworkManager;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserSyncedHistoryDay;
import com.pelrora.mfamily.ui.map_components.LocationTimerManager;

import java.util.List;

public final class ControllersProvider
{
    private UserManager userController;
    private PurchaseManager settingsController;
    private XmppChatController xmppChatController;
    private SyncDataController syncDataController;
    private SosController sosController;
    private PopularPlacesManager popularPlacesManager;
    private LinkInviteManager linkInviteManager;
    private CircleManager circleController;
    private InviteCache inviteCache;
    private AreaController areaController;
    private NotificationCenter notificationCenter;
    private NotificationSettingsController notificationSettingsController;
    private LocationController locationController;
    private AlertController alertController;
    private InvitationRepository invitationRepository;
    private CommentsController commentsController;
    private CircleTransitionSync circleTransitionSync;
    private TaskController taskController;
    /**
     * Set by initialize and read by initControllers, so it must be assigned before the controllers
     * are built.
     */
    private static Context appContext;
    private final static ControllersProvider INSTANCE = new ControllersProvider();
    private static OperationTracker connectionState;

    public static void initialize(Context context, HttpClientFactory clientFactory) {
        appContext = context;
        NetworkManager networkManager = new NetworkManager(context, clientFactory);
        // appContext is already assigned at this point, and the controller constructors read it.
        INSTANCE.initControllers(networkManager);
        // Built last, from the same NetworkManager whose logger it watches together with the
        // database thread's tracker.
        connectionState = new ConnectionListenerSet(networkManager);
    }

    public static ControllersProvider getInstance()
    {
        return INSTANCE;
    }

    private ControllersProvider()
    { }

    /**
     * Synchronized on the singleton. Calling initialize again replaces every controller field with
     * a new instance, and connectionState as well.
     */
    private synchronized void initControllers(NetworkManager networkManager) {
        userController = new UserManager(appContext);
        settingsController = new PurchaseManager();
        locationController = new LocationController(appContext, LocationItem.class);
        circleController = new CircleManager(appContext, CircleItem.class);
        alertController = new AlertController(appContext, AlertItem.class);
        areaController = new AreaController(appContext, AreaItem.class);
        inviteCache = new InviteCache(appContext, InviteItem.class);
        invitationRepository = new InvitationRepository(appContext, InvitationItem.class);
        commentsController = new CommentsController(appContext, CommentItem.class);
        circleTransitionSync = new CircleTransitionSync(appContext, CircleTransitionItem.class);
        taskController = new TaskController(appContext);
        // The chat controller is the only controller built here that receives the NetworkManager.
        xmppChatController = new XmppChatController(networkManager, appContext);
        popularPlacesManager = new PopularPlacesManager();
        sosController = new SosController(appContext);
        notificationCenter = new NotificationCenter(appContext);
        notificationSettingsController = new NotificationSettingsController();
        syncDataController = new SyncDataController();
        linkInviteManager = new LinkInviteManager();
    }

    /**
     * Each getter reads its field through INSTANCE, the only instance the private constructor
     * allows, so the result is the same as reading it on this.
     */
    public final UserManager getUserController() {
        return INSTANCE.userController;
    }

    public final PurchaseManager getSettingsController() {
        return INSTANCE.settingsController;
    }

    public final XmppChatController getXmppChatController() {
        return INSTANCE.xmppChatController;
    }

    public final SyncDataController getSyncDataController() {
        return INSTANCE.syncDataController;
    }

    public final SosController getSosController() {
        return INSTANCE.sosController;
    }

    /** Keeps the place selected on the map across a recreation of the screen. */
    public final void saveSelectedPlace(Bundle outState) {
        PopularPlacesManager.saveSelectedPlace(outState);
    }

    /**
     * Like saveSelectedPlace, this calls PopularPlacesManager statically rather than going through
     * the popularPlacesManager field.
     */
    public final void restoreSelectedPlace(Bundle savedState) {
        PopularPlacesManager.restoreSelectedPlace(savedState);
    }

    public final PopularPlacesManager getPopularPlacesManager() {
        return INSTANCE.popularPlacesManager;
    }

    public final LinkInviteManager getLinkInviteManager() {
        return INSTANCE.linkInviteManager;
    }

    public final CircleManager getCircleController() {
        return INSTANCE.circleController;
    }

    public final InviteCache getInviteCache() {
        return INSTANCE.inviteCache;
    }

    public final AreaController getAreaController() {
        return INSTANCE.areaController;
    }

    public final NotificationCenter getNotificationCenter() {
        return INSTANCE.notificationCenter;
    }

    public final NotificationSettingsController getNotificationSettingsController() {
        return INSTANCE.notificationSettingsController;
    }

    public final LocationController getLocationController() {
        return INSTANCE.locationController;
    }

    public final AlertController getAlertController() {
        return INSTANCE.alertController;
    }

    public final InvitationRepository getInvitationRepository() {
        return INSTANCE.invitationRepository;
    }

    public final CommentsController getCommentsController() {
        return INSTANCE.commentsController;
    }

    public final CircleTransitionSync getCircleTransitionSync() {
        return INSTANCE.circleTransitionSync;
    }

    public final TaskController getTaskController() {
        return INSTANCE.taskController;
    }

    /**
     * Returns null until initialize has run.
     */
    public static OperationTracker getConnectionState() {
        return connectionState;
    }

    public static void resetStorage() {
        // Only posts the table clearing to the database thread, so the tables may still hold rows
        // when this returns.
        DatabaseThread.post(() -> AppDatabaseHelper.getInstance().clearTables());
    }

    /**
     * Requires initialize first, since every controller field is dereferenced here.
     */
    public final void flushControllers() {
        LocationTimerManager.getInstance().clearStates();
        userController.clearCache();
        locationController.clear();
        circleController.clear();
        alertController.clear();
        areaController.clear();
        inviteCache.clear();
        invitationRepository.clear();
        commentsController.clear();
        circleTransitionSync.clear();
        taskController.clear();
        notificationCenter.reset();
        xmppChatController.clearMessages();
        popularPlacesManager.clearOwnPlaces();
        sosController.clear();
        AppDatabaseHelper appDatabaseHelper = AppDatabaseHelper.getInstance();
        // After the controllers are cleared, stored synced-history days are removed here, and the
        // contact table and DeviceRepository are cleared at the end.
        appDatabaseHelper.getDao(UserSyncedHistoryDay.class).clearAll();
        // After notificationCenter.reset above, branch invites whose inviteSource is "removed" are
        // read from storage and handed back to the notification center.
        List removedInvitations = appDatabaseHelper.getDao(BranchInviteItem.class).queryEqual("inviteSource", "removed", null, false);
        notificationCenter.onBranchInvitesReceived(removedInvitations);
        notificationSettingsController.clear();
        linkInviteManager.clearCache();
        ContactSync.getContactDao().clearAll();
        DeviceRepository.clear();
    }
}

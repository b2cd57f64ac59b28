/*
 * Application subclass that sets up the whole process in onCreate. It stores the static instance
 * and then initializes logging, analytics, crash reporting, storage, crypto, networking and the
 * chat controllers. It attaches current-user observers that pass the user id, gender and circle
 * state to analytics SDKs, and it schedules data reloads on DatabaseThread. It runs one-time
 * migrations whenever the stored app version differs from the installed version code. Finally it
 * routes REST network status updates to a NetworkStatusHandler on the database thread's looper.
 * The statics instance and tracker are set only once onCreate runs, so callers before that see
 * null.
 */
package com.pelrora.mfamily;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import rx.functions.Action1;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.soloader.SoLoader;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.security.ProviderInstaller;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.DefaultApiConfig;
import com.pelrora.mfamily.network.HttpClientFactory;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.UserSessionHolder;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.CryptoHolder;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.DisplayScale;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.NotificationHelper;
import com.pelrora.mfamily.utils.WakeLockManager;
import com.pelrora.mfamily.utils.WifiLockManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.branch.referral.Branch;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import rx.schedulers.Schedulers;

public class MFamilyApplication extends MultiDexApplication {

    private static final String TAG = MFamilyApplication.class.getSimpleName();

    /**
     * Passed to the NetworkStatusHandler subscribed at the end of onCreate, which receives every
     * network status update.
     */
    private final NetworkNotifier syncHelper = new NetworkNotifier();
    private static MFamilyApplication instance;
    private static Tracker tracker;

    public static MFamilyApplication getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
        // Set right after SoLoader, so every later init call in this method that receives or looks
        // up the application gets a non-null instance.
        instance = this;
        AppLogger.logDeviceWakeup("App#onCreate, version %s", "5.1.53");
        AppUtils.setContext(instance);
        net.danlew.android.joda.JodaTimeAndroid.init(this);
        AppPreferences.setLocale(DeviceUtils.getLocale(this));
        registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
        // Asks for a security provider update in the background without blocking startup; both
        // callbacks are empty, so success and failure leave the rest of startup unchanged.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {

            }

            @Override
            public void onProviderInstallFailed(int i, Intent intent) {

            }
        });

        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.google_analytics);
        tracker.enableAdvertisingIdCollection(true);
        GeofenceHelper.INSTANCE.init();
        AppForegroundTracker.getInstance().init(instance);
        // The foreground tracker is enabled only when AppUtils reports an allowed Play Services
        // version.
        AppForegroundTracker.getInstance().setEnabled(AppUtils.isPlayServicesVersionAllowed());
        WakeLockManager.setContext(instance);
        WifiLockManager.setContext(instance);
        AppDatabaseHelper.init(instance);
        CryptoHolder.init(instance);
        // One config, built from the device name and Android version, is shared by the HTTP client
        // factory and RestManager.
        DefaultApiConfig config = new DefaultApiConfig(DeviceUtils.getDeviceName(), DeviceUtils.getAndroidVersion());
        HttpClientFactory httpClientFactory = new HttpClientFactory(config);
        RestManager.init(config, UserSessionHolder.getInstance());
        // Every ControllersProvider.getInstance call in this method comes after this initialize
        // call.
        ControllersProvider.initialize(instance, httpClientFactory);
        ControllersProvider.getInstance().getXmppChatController().addSyncListener(NotificationHelper.getInstance());
        // From Android N on, connectivity change broadcasts reach only receivers registered at
        // runtime, so the receiver is registered here for those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            MainBroadCastReceiver mReceiver = new MainBroadCastReceiver();
            registerReceiver(mReceiver, intentFilter);
        }

        final TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics(), new com.twitter.sdk.android.Twitter(authConfig));
        Crashlytics.getInstance().core.setString("debug", "false");
        Crashlytics.getInstance().core.setString("flavor", "production");
        ControllersProvider.getInstance().getUserController().observeCurrentUser().subscribe(new CrashlyticsUserListener(this));

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        // Flurry gender is coded 1 for MALE, 0 for FEMALE and -1 for any other value; null user
        // emissions are skipped.
        ControllersProvider.getInstance().getUserController().observeCurrentUser().subscribe((Action1<UserItem>) userItem -> {
            if (userItem != null) {
                FlurryAgent.setUserId(String.valueOf(userItem.getUserId()));
                int val = -1;
                if (userItem.getGender() == UserItem.Gender.MALE) {
                    val = 1;
                } else if (userItem.getGender() == UserItem.Gender.FEMALE) {
                    val = 0;
                }
                FlurryAgent.setGender((byte) val);
            }
        });

        // A Facebook event logging failure is logged and does not stop the rest of startup.
        try {
            AppEventsLogger.activateApp(this);
        } catch (FacebookException ex) {
            Timber.e(ex, "Cannot activate app event logger");
        }
        DisplayScale.init(this);
        Branch.getAutoInstance(this);
        ControllersProvider.getInstance();
        ControllersProvider.resetStorage();

        // Reloads places, circles and users on the database thread, and only when a current user
        // is found.
        DatabaseThread.post(new Runnable() {
            @Override
            public void run() {
                UserItem currentUser = ControllersProvider.getInstance().getUserController().findCurrentUser(true);
                if (currentUser != null) {
                    reloadPlaces();
                    reloadCircles();
                    reloadUsers();
                }
            }
        });

        // An empty .nomedia file keeps the Android media scanner out of its directory;
        // createNewFile does nothing if the file already exists, and an IOException is only
        // logged.
        File nomediaFile = new File(FileUtil.getFilesPath(".nomedia"));
        try {
            nomediaFile.createNewFile();
        } catch (IOException ex) {
            CrashLogger.logInfoError(TAG, ex);
        }

        final UserManager userManager = ControllersProvider.getInstance().getUserController();
        // Localytics dimension 1 records whether the user has a shared circle, and dimension 0
        // records the stored purchase status, which defaults to FreeUsers; updates run on the io
        // scheduler.
        userManager.observeCurrentUser().observeOn(Schedulers.io()).subscribe((Action1<UserItem>) userItem -> {
            if (userItem != null) {
                Localytics.setCustomDimension(1, userManager.hasSharedCircle() ? "has_family" : "Alone");
                Localytics.setCustomDimension(0, AppPreferences.getString("PURCHASE_STATUS_FOR_LOCALYTICS_DIMENTION", "FreeUsers"));
            }
        });

        // Integer.MIN_VALUE marks a missing stored version and never equals a real version code,
        // so a fresh install also runs this block and both version checks inside it.
        final int appVer = AppPreferences.getInt("APP_VERSION", Integer.MIN_VALUE);
        AppPreferences.getInstance();
        if (appVer != AppPreferences.getVersionCode()) {
            CrashLogger.logDebug(TAG);
            // Resets the push id and its synced flag before syncPushId is posted at the end of
            // this block.
            AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", false);
            AppPreferences.setString("PUSH_ID", "");
            AppPreferences.setBoolean("NEED_START_LOAD_DATA_SERVICE", true);
            UserManager userController = ControllersProvider.getInstance().getUserController();
            // Reads the same key as appVer, and nothing writes APP_VERSION in between, so both
            // hold the old version.
            final int version = AppPreferences.getInt("APP_VERSION", Integer.MIN_VALUE);

            // Below 274, per-user Swarm and Facebook check-in settings are carried into per-circle
            // disabled sets. For example, a stored 300 skips this block but still runs the
            // below-484 one.
            if (version < 274) {
                UserItem userItem = userController.getCurrentUser();
                if (userItem != null
                        && userItem.getCircles() != null
                        && userItem.getCircles().size() > 0) {
                    // Only the first circle in the user's list receives the migrated settings.
                    long currentCircleId = userItem.getCircles().get(0);
                    // A linked Foursquare email with check-in turned off adds the circle to the
                    // Swarm disabled set; the set is written back only when the id was not already
                    // present.
                    if (!TextUtils.isEmpty(userItem.getFoursquareEmail()) && !userItem.isFoursquareCheckinEnabled()) {
                        Set<Long> swarmDisabledCircles = AppPreferences.getSwarmDisabledCircles();
                        if (!swarmDisabledCircles.contains(currentCircleId)) {
                            swarmDisabledCircles.add(currentCircleId);
                            AppPreferences.setSwarmDisabledCircles(swarmDisabledCircles);
                        }
                    }

                    if (!TextUtils.isEmpty(userItem.getFacebookEmail()) && !userItem.isFacebookCheckinEnabled()) {
                        Set<Long> fbDisabledCircles = AppPreferences.getFbDisabledCircles();
                        if (!fbDisabledCircles.contains(currentCircleId)) {
                            fbDisabledCircles.add(currentCircleId);
                            AppPreferences.setFbDisabledCircles(fbDisabledCircles);
                        }
                    }
                }
            }

            if (version < 484) {
                // Distance units become 1 in imperial countries and 0 otherwise.
                AppPreferences.setInt("DISTANCE_UNITS", (DeviceUtils.isImperialCountry(this)) ? 1 : 0);
            }
            AppPreferences.getInstance();
            // Storing the current version code makes this migration block run once per version
            // change.
            AppPreferences.setInt("APP_VERSION", AppPreferences.getVersionCode());
            DatabaseThread.post(new Runnable() {
                @Override
                public void run() {
                    ControllersProvider.getInstance().getUserController().syncPushId();
                }
            });
        }

        CrashLogger.logWithContext(this);
        // Network status updates are delivered on the DatabaseThread looper, so
        // NetworkStatusHandler and the shared syncHelper run on that thread rather than the main
        // one.
        RestManager.getInstance().getStatusSubject().observeOn(AndroidSchedulers.from(DatabaseThread.getHandler().getLooper())).subscribe(new NetworkStatusHandler(syncHelper));
        NotificationHelper.createChannels(this);
    }

    /**
     * Package-private helpers that forward to the XMPP chat controller; onCreate calls all three
     * in order from the database thread.
     */
    static void reloadPlaces() {
        ControllersProvider.getInstance()
                .getXmppChatController()
                .reloadPlaces();
    }

    static void reloadCircles() {
        ControllersProvider.getInstance()
                .getXmppChatController()
                .reloadCircles();

    }

    static void reloadUsers() {
        ControllersProvider.getInstance()
                .getXmppChatController()
                .reloadUsers();
    }
}

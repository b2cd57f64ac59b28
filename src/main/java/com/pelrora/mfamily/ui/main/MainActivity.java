/*
 * Runs the app's main screen: a Google map, a navigation drawer, a circle or device drop-down list
 * and a toolbar whose layout is rebuilt for whichever page is showing. onCreate fetches shared
 * controllers, gives the helper presenters this activity, loads circles off the main thread,
 * builds the tab fragment manager and, once the map is ready, picks the first page from the start
 * intent or saved state. onStart and onStop add and remove listeners and subscriptions as a pair,
 * and onDestroy undoes what onCreate set up. showOverlay and setupNavigationBar turn a FlagsBase
 * config into toolbar views and store the DeviceSelectionConfig that circle selection and the
 * drop-down then read.
 */
package com.pelrora.mfamily.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.BatteryLevelScheduler;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceConstants;
import com.pelrora.mfamily.chat.IdMapCallback;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.NotificationCenter;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.SosController;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.network.SyncDataService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.services.LocationCheckerService;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.ui.TabFragmentManager;
import com.pelrora.mfamily.ui.MFragmentManager;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.PageLifecycle;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.CircleAdapter;
import com.pelrora.mfamily.ui.adapters.CircleItemState;
import com.pelrora.mfamily.ui.adapters.DeviceChooserAdapter;
import com.pelrora.mfamily.ui.adapters.DeviceChooserListener;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.ui.fragments.InviteContactsFragment;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.location.LocationEnableActivity;
import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment;
import com.pelrora.mfamily.ui.fragments.settings.ManageFamilyFragment;
import com.pelrora.mfamily.ui.circles.JoinFamilyDialogController;
import com.pelrora.mfamily.ui.map_components.LocationTimerManager;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.DeleteToolbar;
import com.pelrora.mfamily.ui.views.ActionBarCircleItem;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.DeviceSelectionConfig;
import com.pelrora.mfamily.ui.views.ListMode;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.TitledViewHolder;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.ui.views.ActionBarItem;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.NotificationHelper;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.PushIdStore;
import com.pelrora.mfamily.utils.RateDialogCallback;
import com.pelrora.mfamily.utils.RateDialogHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Single;

public class MainActivity extends RxAppCompatActivity implements View.OnClickListener, PermissionListener, IdMapCallback, MainView, CountrySelectListener, PageLifecycle, TitledViewHolder, RateDialogCallback
{
    /**
     * TAG labels CrashLogger entries; the three string constants are AppPreferences keys this
     * activity reads and writes.
     */
    static final String TAG = MainActivity.class.getSimpleName();
    private static final String NEED_TO_SHOW_SESSION_EXPIRED_DIALOG = "NEED_TO_SHOW_SESSION_EXPIRED_DIALOG";
    private static final String WAS_WRONG_TIME_DIALOG_SHOWN = "WAS_WRONG_TIME_DIALOG_SHOWN";
    private static final String USER_RATED_APP = "USER_RATED_APP";
    /**
     * Set true in onCreate and onStart and false in onStop; isDialogReady reads it before showing
     * the rate dialog. It is static and volatile, so the latest value is visible across threads
     * and shared by every instance.
     */
    public static volatile boolean isActive;

    /**
     * Runs once when the class loads, which is before any instance inflates a layout, so vector
     * drawables from resources are enabled for the first setContentView.
     */
    static
    {
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Google Map display
    private MapView mapView;
    /**
     * Stays null until the getMapAsync callback in onCreate runs, so getGoogleMap can return null
     * while the map is loading.
     */
    private GoogleMap googleMap;

    /**
     * The config most recently passed to showOverlay. Its previous value is compared against a new
     * one to skip rebuilds, and getTitleView, getIconView, updateNotificationsBadge and
     * onCircleItemSelected choose behaviour by its runtime type.
     */
    private FlagsBase currentActionBar;

    /**
     * Cached copy of sessionManager.hasPremium(), set in onCreate and refreshed in
     * onPermissionsChanged; isPremium returns this cache rather than querying again.
     */
    private boolean isPremiumUser = false;

    /**
     * Shared controllers taken from the ControllersProvider singleton when the activity object is
     * constructed, so they are usable before onCreate and the same instances are registered with
     * and unregistered from in the lifecycle methods.
     */
    final InvitationRepository profileStore = ControllersProvider.getInstance().getInvitationRepository();
    final LocationController locationSettings = ControllersProvider.getInstance().getLocationController();
    final PurchaseManager sessionManager = ControllersProvider.getInstance().getSettingsController();
    final XmppChatController circleManager = ControllersProvider.getInstance().getXmppChatController();
    final UserManager userManager = ControllersProvider.getInstance().getUserController();
    final CircleManager circlesStore = ControllersProvider.getInstance().getCircleController();
    final AreaController familyStore = ControllersProvider.getInstance().getAreaController();
    final TaskController geofenceStore = ControllersProvider.getInstance().getTaskController();
    final NotificationCenter deviceStore = ControllersProvider.getInstance().getNotificationCenter();
    final SosController notificationStore = ControllersProvider.getInstance().getSosController();

    /**
     * Helper objects that get this activity through setActivity in onCreate and drop it through
     * clearActivity in onDestroy; unreadCounter also supplies the listeners added in onStart and
     * removed in onStop.
     */
    final IntentRouter startupHandler = new IntentRouter();
    final MainMenuPresenter menuController = new MainMenuPresenter();
    final MainActivityHelper bannerController = new MainActivityHelper();
    final BroadcastHandlerFragment lifecycleHandler = new BroadcastHandlerFragment();
    final MainPresenter unreadCounter = new MainPresenter();
    final NoOpMainFragment locationReporter = new NoOpMainFragment();

    /**
     * Created in onCreate after the layout is set; if onCreate returns early to redirect to
     * sign-up it stays null, which is why onDestroy checks it.
     */
    MFragmentManager fragmentManager;

    /**
     * A screen switch deferred by openScreenAnimated while the drawer is open; onDrawerClosed runs
     * it once and clears it.
     */
    Runnable pendingDrawerAction;

    /**
     * Phone number held while the CALL_PHONE permission request is pending, so
     * onRequestPermissionsResult can place the call; it is written to and read from the saved
     * instance state.
     */
    private String sosUserPhoneNumber = "";

    /**
     * The location-settings dialog opened during startup; kept so it can be hidden before a new
     * one replaces it.
     */
    private Dialog popupDialog;

    CircleAdapter circlesAdapter;
    private DeviceChooserAdapter devicesAdapter;
    private Toolbar toolbar;

    private AvatarView userAvatar;
    private TextView userNameView;
    private RecyclerView circleList;
    View circlesListContainer;
    ImageView deviceImageView;
    private DrawerLayout drawerLayout;
    private View progressBarContainer;
    /**
     * Selection config of the last enabled ActionBarItem set up by setupNavigationBar; null until
     * then. Circle selection, the drop-down and the device chooser read it for the current screen
     * type and callbacks.
     */
    DeviceSelectionConfig actionBarState;
    /**
     * Last enabled ActionBarItem; updateActionIconVisibility reads its selected flag.
     */
    private ActionBarItem currentNavigationBar;
    private View activityShadowView;
    private View abArrowView;
    /**
     * True after a back press on the first page opened the drawer; the next back press while the
     * drawer is open then exits. Opening the drawer from the navigation icon resets it to false.
     */
    private boolean exitPending = false;
    JoinFamilyDialogController eventLogger;
    private Subscription notificationSubscription;
    private Subscription sessionSubscription;

    /**
     * Builds an intent whose START_ACTION extra is read by getStartAction and passed to
     * IntentRouter when the activity starts without saved state.
     */
    public static Intent createIntent(Context context, String action)
    {
        return new Intent(context, MainActivity.class).putExtra("START_ACTION", action);
    }

    /**
     * Same as createIntent, with an added pushId extra for the action to use.
     */
    public static Intent createIntentWithPushId(Context context, String action, String pushId)
    {
        return new Intent(context, MainActivity.class).putExtra("START_ACTION", action).putExtra("pushId", pushId);
    }

    public final MapView getMapView()
    {
        return mapView;
    }

    public final GoogleMap getGoogleMap()
    {
        return googleMap;
    }

    public final FlagsBase getCurrentActionBar()
    {
        return currentActionBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from showing; the toolbar content is built by
        // showOverlay instead.
        return false;
    }

    @Override
    protected void onCreate(final Bundle saved)
    {
        super.onCreate(saved);

        AppUtils.setStatusBarColor(this, R.color.status_bar);
        LocationCheckerService.scheduleHourlyLocationCheck(this);
        isActive = true;
        // Subscribes to user readiness before anything else, so an invalid session redirects to
        // sign-up even during startup.
        watchSessionValidity();

        // A pending session-expired flag sends the user straight to sign-up before the layout is
        // inflated. Everything below is skipped, so views, mapView, fragmentManager and
        // eventLogger stay null for this instance.
        if (AppPreferences.getBoolean(NEED_TO_SHOW_SESSION_EXPIRED_DIALOG, false))
        {
            CrashLogger.logDebug("EXPIRED");
            redirectToSignUp();
            return;
        }

        setContentView(R.layout.activity_main);
        // Each helper gets this activity before the controllers below start raising events;
        // onDestroy releases them with clearActivity.
        startupHandler.setActivity(this);
        menuController.setActivity(this);
        bannerController.setActivity(this);
        lifecycleHandler.setActivity(this);
        unreadCounter.setActivity(this);
        locationReporter.setActivity(this);

        // Starts the chat session and controller listeners; onDestroy only undoes the
        // session-manager listeners and unreadCounter.unregisterListeners, the rest are not
        // reversed here.
        circleManager.startSession();
        deviceStore.registerListeners();
        LocationTimerManager.getInstance().register();
        // familyStore listens to circle item changes and, further down, to session status, so it
        // sees both circle and premium changes.
        circlesStore.addItemListener(familyStore);
        ControllersProvider.getInstance().getUserController().refreshCurrentUser();
        UserManager.loadPremiumStatus();
        circlesStore.loadAllCircles();
        // The premium cache is read before registering for status changes, so the field has a
        // value even if no status event arrives.
        isPremiumUser = sessionManager.hasPremium();
        sessionManager.addStatusListener(this);
        familyStore.init();
        sessionManager.addStatusListener(familyStore);
        unreadCounter.registerListeners();

        // Push free premium status
        UserManager.sendFreePremiumStatus();

        // Restores task controller state and the selected place from the bundle written by
        // onSaveInstanceState.
        if (saved != null)
        {
            TaskController.restoreState(saved);
            ControllersProvider.getInstance().restoreSelectedPlace(saved);
        }

        CrashLogger.logDebug(TAG);
        BatteryLevelScheduler.scheduleBatteryLevelUpdates();

        // Handles the join-family dialog shown from the drop-down footer; unregistered and nulled
        // in onDestroy.
        eventLogger = new JoinFamilyDialogController(this);
        eventLogger.register();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBarContainer = findViewById(R.id.progress_bar_container);
        setSupportActionBar(toolbar);
        activityShadowView = findViewById(R.id.activity_shadow);

        // Setup User menu
        RecyclerView menuView = (RecyclerView) findViewById(R.id.menu);
        // The drawer menu gets the saved bundle so its state survives recreation;
        // menuController.saveState writes it back in onSaveInstanceState.
        menuController.initMenu(menuView, saved);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Each drawer callback is forwarded to the fragment shown by fragmentManager, cast to
        // TitledFragment, after this activity's own handling.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public
            void onDrawerSlide(View drawerView, float slideOffset)
            {
                TitledFragment fragment = (TitledFragment) fragmentManager.getCurrentFragment();
                if (fragment != null)
                {
                    fragment.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public
            void onDrawerOpened(View drawerView)
            {
                // Opening the drawer closes the circle drop-down and the soft keyboard first.
                setDropDownVisibility(View.GONE);
                AppUtils.hideKeyboard(MainActivity.this);

                TitledFragment fragment = (TitledFragment) fragmentManager.getCurrentFragment();
                if (fragment != null)
                {
                    fragment.onDrawerOpened(drawerView);
                }
            }

            @Override
            public
            void onDrawerClosed(View drawerView)
            {
                // A screen switch queued by openScreenAnimated runs only after the drawer has
                // finished closing, then is cleared so it runs once.
                if (pendingDrawerAction != null)
                {
                    pendingDrawerAction.run();
                    pendingDrawerAction = null;
                }

                TitledFragment fragment = (TitledFragment) fragmentManager.getCurrentFragment();
                if (fragment != null)
                {
                    fragment.onDrawerClosed(drawerView);
                }
            }

            @Override
            public
            void onDrawerStateChanged(int newState)
            {
                TitledFragment fragment = (TitledFragment) fragmentManager.getCurrentFragment();
                if (fragment != null)
                {
                    fragment.onDrawerStateChanged(newState);
                }
            }
        });

        // Avatar, name and check-in clicks all go to onClick, which opens the profile or check-in
        // screen.
        userAvatar = (AvatarView) findViewById(R.id.user_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        userAvatar.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        findViewById(R.id.check_in).setOnClickListener(this);
        refreshUserHeader();

        // Setup circles list
        circlesListContainer = findViewById(R.id.circles_list_container);
        // The drop-down backdrop uses the general1 colour with alpha 77 of 255, about 30% opacity.
        final int color = getResources().getColor(R.color.general1);
        circlesListContainer.setBackgroundColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(color, 77));
        circleList = (RecyclerView) findViewById(R.id.circle_list);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        circleList.setLayoutManager(manager);
        // Selecting a row calls onCircleItemSelected; the second callback logs an analytics event
        // and pushes ManageFamilyFragment for the row's circle.
        circlesAdapter = new CircleAdapter(this, this::onCircleItemSelected,
                state -> {
                    FlurryAgent.logEvent("manage_family_button");
                    addFragment(ManageFamilyFragment.newInstance(state.getCircle()));
                });

        devicesAdapter = new DeviceChooserAdapter();
        // Taps on the backdrop outside the list are handled by MenuClickListener.
        circlesListContainer.setOnClickListener(new MenuClickListener(this));
        // CircleAdaptersLoader builds the list on an IO thread and the result is applied on the
        // main thread; the adapter is attached to circleList only here, so the list stays without
        // an adapter until loading finishes unless setupNavigationBar attaches one first.
        Single.fromCallable(new CircleAdaptersLoader(this))
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(list -> {
             circleList.setAdapter(circlesAdapter);
             circlesAdapter.clearCircles();
             circlesAdapter.addCircles(list);
             circlesAdapter.notifyDataSetChanged();
         });

        AppForegroundTracker.getInstance();
        // The tab fragment manager restores its pages from the saved bundle; this activity listens
        // for page changes until onDestroy removes it.
        fragmentManager = new TabFragmentManager(getSupportFragmentManager(), saved);
        fragmentManager.addPageSelectedListener(this);
        initUnreadCount();

        mapView = (MapView) findViewById(R.id.activity_map_view);
        Bundle mapBundle = null;

        // The map gets a new bundle holding only the map_state entry, and null on a first launch.
        if (saved != null)
        {
            mapBundle = new Bundle();
            mapBundle.putBundle("map_state", saved.getBundle("map_state"));
        }
        mapView.onCreate(mapBundle);
        // Initialises the Maps SDK so map factories work before the map is first used.
        MapsInitializer.initialize(this);

        boolean newSignUp = false;
        // The extra is removed after reading, so a later recreation from the same intent does not
        // repeat the new-user flow.
        if (getIntent().getBooleanExtra("new_signup", false))
        {
            getIntent().removeExtra("new_signup");
            newSignUp = true;
        }

        // Marks startup navigation as in progress until the map callback has chosen the first
        // page; onResume skips showing a default page while this is set.
        startupHandler.setNavigating(true);
        final boolean isNewSignUp = newSignUp;

        // Picks the first page once the map is ready: a fresh start with START_ACTION goes to
        // IntentRouter; a fresh start without one opens InviteContactsFragment for a new sign-up
        // and My Family otherwise; a restored start re-adds MyFamilyFragment, allowing a
        // duplicate, when the restored page is MY_FAMILY.
        mapView.getMapAsync(mapList -> {

            googleMap = mapList;

            String action = getStartAction();
            if (action != null)
            {
                // Analytics errors are caught and ignored so a logging failure cannot stop the
                // startup navigation below.
                try
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("Referer:", action);
                    FlurryAgent.logEvent("App Opened From Notification", params);
                }
                catch (Exception ignored)
                {
                }
            }

            Intent intent = getIntent();
            CrashLogger.logDebug(TAG);

            if (action != null && saved == null)
            {
                startupHandler.handleAction(intent, action);
            }
            else if (saved == null)
            {
                if (isNewSignUp)
                {
                    addFragmentInternal(new InviteContactsFragment(), false, false);
                }
                else
                {
                    openScreenAnimated(Screen.MY_FAMILY, MyFamilyFragment.newInstance(true),
                            true);
                }
            }
            else
            {
                Screen type = fragmentManager.getCurrentFragmentType();
                if (type != null)
                {
                    switch (type)
                    {
                        case MY_FAMILY:
                        {
                            addFragmentInternal(MyFamilyFragment.newInstance(true), false, true);
                            break;
                        }
                    }
                }
            }

            if (intent.hasExtra("SHOW_DIALOG"))
            {
                int type = intent.getIntExtra("dialog_type", 0);
            }

            // Clears the flag set above so later onResume calls may show or refresh the current
            // page.
            startupHandler.setNavigating(false);
        });

        // Check for location enabled
        boolean showLocationActivity = false;
        boolean fromSignUp = false;
        // Read once and removed, like new_signup, so recreation does not repeat the post-sign-up
        // location check.
        if (getIntent().getBooleanExtra("FROM_SIGN_IN_UP", false))
        {
            getIntent().removeExtra("FROM_SIGN_IN_UP");
            fromSignUp = true;
        }

        new DeviceConstants();
        final boolean isLocationEnableSkipped = getIntent().getBooleanExtra("ENABLE_LOCATION_SKIPPED", false);
        boolean isLocationEnabled = ControllersProvider.getInstance()
                .getLocationController().hasLocationPermission();

        // Example: coming from sign-up, not skipped and without location permission sends the user
        // to LocationEnableActivity; with permission granted nothing happens; outside sign-up the
        // settings dialog is shown if a provider is disabled.
        if (fromSignUp && !isLocationEnableSkipped && !isLocationEnabled)
        {
            showLocationActivity = true;
        }

        final boolean isShowLocationActivity = showLocationActivity;
        final boolean isFromSignUp = fromSignUp;

        // observeOn(mainThread) posts the decision, so it runs after onCreate returns rather than
        // inside it.
        Single.just(isShowLocationActivity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
         .subscribe(show -> {

             if (show)
             {
                 // Copies the current extras and adds the two sign-up flags so
                 // LocationEnableActivity receives the same start data; this activity then
                 // finishes.
                 Bundle extras = getIntent().getExtras();
                 if (extras == null)
                 {
                     extras = new Bundle();
                 }

                 extras.putBoolean("new_signup", isNewSignUp);
                 extras.putBoolean("FROM_SIGN_IN_UP", isFromSignUp);
                 startActivity(LocationEnableActivity.createIntent(this, extras));
                 finish();
             }
             else if (!isFromSignUp)
             {
                 // Hides an already showing dialog before creating a new one, so two settings
                 // dialogs are not stacked.
                 if (popupDialog != null && popupDialog.isShowing())
                 {
                     popupDialog.hide();
                 }

                 if (locationSettings.hasDisabledProvider())
                 {
                     popupDialog = Dialogs.createLocationSettingsDialog(this);
                     popupDialog.show();
                 }
             }
         });

        RateDialogHelper.setCallback(this);

        // A one-shot flag: the sync starts once and the flag is cleared so later starts skip it.
        if (AppPreferences.getBoolean("NEED_START_LOAD_DATA_SERVICE", false))
        {
            SyncDataService.startSyncWithOptions(this, false, true, false);
            AppPreferences.setBoolean("NEED_START_LOAD_DATA_SERVICE", false);
        }

        // A restored activity gets back the phone number of a pending call; a fresh one on MIUI
        // may schedule PremiumDialogAction one second later, bound to the activity lifecycle so it
        // is dropped if the activity goes away first.
        if (saved != null)
        {
            sosUserPhoneNumber = saved.getString("SOS_USER_PHONE_NUMBER");
        }
        else
        {
            if (DeviceUtils.isMiui() && AppPreferences.getBoolean("SHOULD_SHOW_MIUI_TIP", true))
            {
                Observable.timer(1, TimeUnit.SECONDS).compose(bannerController.bindToActivityLifecycle())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new PremiumDialogAction(bannerController));
            }
        }

        Localytics.setLoggingEnabled(false);
        Localytics.setPushRegistrationId(PushIdStore.getStoredPushId());
        Analytics.subscribeAll();
    }

    private
    void initUnreadCount()
    {
        // Seeds unreadCounter with the chat controller's total unread count so the first badge is
        // right before any listener event.
        unreadCounter.extraCount = circleManager.getTotalUnreadCount();
    }

    /**
     * Closes the drop-down and recomputes the notification-mode action icon.
     */
    final void hideCircleList()
    {
        setDropDownVisibility(View.GONE);
        updateActionIconVisibility();
    }


    /**
     * Handles a row picked in the circle drop-down: for an editable row in multi-select mode a
     * CircleSwitchTask is posted to the database thread, the config's device click listener is
     * told, the drop-down closes and the toolbar header is updated. A locked row shows the
     * all-circles label in the primary colour; any other row shows its circle's name and style
     * colour.
     */
    public final void onCircleItemSelected(final CircleItemState itemState)
    {
        updateActionIconVisibility();

        if (itemState.isEditable())
        {
            if (actionBarState != null && actionBarState.isMultiSelect())
            {
                DatabaseThread.post(new CircleSwitchTask(this, itemState));

            }
        }

        if (actionBarState != null && actionBarState.getDeviceClickListener() != null)
        {
            actionBarState.getDeviceClickListener().onDeviceClick(itemState);
        }

        setDropDownVisibility(View.GONE);

        // The header views are only touched for a ActionBarItem bar, because only that layout has
        // the circle name and icon.
        if (toolbar != null)
        {
            final View view = toolbar.getRootView();

            if (view != null && currentActionBar instanceof ActionBarItem)
            {
                final TextView circleName = (TextView) view.findViewById(R.id.ab_circle_name);
                final CircleIconView circleIcon = (CircleIconView) view.findViewById(R.id.ab_circle_icon);

                if (itemState.isLocked())
                {
                    circleName.setText(getString(R.string.all_circles));
                    circleIcon.setFillColor(getResources().getColor(R.color.primary));
                }
                else
                {
                    circleName.setText(AppUtils.toHexString(itemState.getCircle().getName()));
                    circleIcon.setFillColor(ImageHelper.getCircleColor(itemState.getCircle().getStyle()));
                }

                circleIcon.setPathMode(itemState.isFriendsCircle());
                circleIcon.invalidate();
            }
        }
    }

    /**
     * Runs AppContextTask at the front of the database queue, opens sign-up and finishes, so this
     * activity is not left on the back stack.
     */
    final void redirectToSignUp()
    {
        DatabaseThread.postAtFrontOfQueue(new AppContextTask(this));
        startSignUpActivity();
        finish();
    }

    /**
     * Switches to My Family first and then pushes InviteTypesFragment for the active circle on top
     * of it, animated.
     */
    public final void showInviteTypes()
    {
        openScreenAnimated(Screen.MY_FAMILY, null, true);
        addFragmentInternal(InviteTypesFragment.newInstance(circlesStore.getActiveCircle()), true,
                false);
    }

    public final String getStartAction()
    {
        return getIntent().getStringExtra("START_ACTION");
    }

    @Override
    protected
    void onStart()
    {
        super.onStart();
        // Re-arms the session watch, because onStop unsubscribes it.
        watchSessionValidity();

        // A pending sign-out sets the expired-dialog flag, so the next onCreate redirects at once,
        // then leaves for sign-up; the listener registration below is skipped.
        if (AppPreferences.getBoolean("NEED_TO_SIGN_OUT", false))
        {
            CrashLogger.logDebug("EXPIRED");
            AppPreferences.setBoolean(NEED_TO_SHOW_SESSION_EXPIRED_DIALOG, true);
            redirectToSignUp();
            return;
        }
        NotificationHelper.getInstance().cleanupStaleNotifications(this);
        isActive = true;
        // These registrations are undone one for one in onStop.
        lifecycleHandler.registerAll();
        profileStore.addItemListener(unreadCounter.invitationListener);
        deviceStore.addCountListener(unreadCounter.pageListener);
        circlesStore.addActiveCircleListener(unreadCounter.placeListener);
        circlesStore.addActiveCircleListener(unreadCounter.mapListener);

        // The rate-dialog flow starts only while the user has not rated the app; each emission of
        // observeSharedCircle goes to RateDialogHelper.onSessionStarted.
        if (!AppPreferences.getBoolean(USER_RATED_APP, false))
        {
            userManager.observeSharedCircle().subscribe(RateDialogHelper::onSessionStarted);
        }

        userManager.setGeoServicesEnabled(locationSettings.hasLocationPermission());
        // SOS notification updates are handled on the main thread with null items filtered out;
        // the subscription is kept so onStop can end it.
        notificationSubscription = notificationStore.notificationUpdates().observeOn(AndroidSchedulers.mainThread())
                                                    .filter(notification -> notification != null)
                                                    .subscribe(new SosNotificationHandler(this));
    }

    /**
     * Unsubscribes any earlier watch first, so calls from both onCreate and onStart leave one
     * active subscription; a false readiness value redirects to sign-up.
     */
    private
    void watchSessionValidity()
    {
        if (sessionSubscription != null)
        {
            sessionSubscription.unsubscribe();
        }
        sessionSubscription = userManager.observeUserReady().subscribe(valid -> {

            if (!valid) redirectToSignUp();
        });
    }

    /**
     * Calls at once if CALL_PHONE is granted; otherwise stores the number and requests the
     * permission with code 34, and onRequestPermissionsResult places the call when that request is
     * granted.
     */
    final void callUser(final UserItem user)
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            DeviceUtils.callPhone(this, user.getPhone());
        }
        else
        {
            sosUserPhoneNumber = user.getPhone();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 34);
        }
    }

    @Override
    protected
    void onPause()
    {
        super.onPause();

        // The MapView has to receive the activity lifecycle calls by hand.
        if (mapView != null)
        {
            mapView.onPause();
        }

        AppUtils.hideKeyboard(this);
        // Moving focus to the container after hiding the keyboard keeps an input field from
        // holding focus while paused.
        findViewById(R.id.container).requestFocus();
        // Resets the wrong-time dialog flag so the dialog may be shown again in the next
        // foreground session.
        AppPreferences.setBoolean(WAS_WRONG_TIME_DIALOG_SHOWN, false);
        SnackbarHelper.clearAll(this);
    }

    @Override
    protected
    void onResume()
    {
        super.onResume();
        SyncDataService.startSyncWithOptions(this, false, false,
                true);
        if (mapView != null)
        {
            mapView.onResume();
        }

        //Check billing
        if (!sessionManager.isBillingReady())
        {
            // Billing is started the first time; once ready, only the inventory is queried again
            // on later resumes.
            sessionManager.start(this);
        }
        else
        {
            sessionManager.queryInventory();
        }

        // Skipped while the map callback is still choosing the first page. Position -1 means no
        // page is shown yet, so My Family is opened; otherwise the current page is told again that
        // it is selected.
        if (!startupHandler.isNavigating())
        {
            if (fragmentManager.getCurrentPosition() == -1)
            {
                fragmentManager.showMainFragment(Screen.MY_FAMILY, true);
            }
            else
            {
                fragmentManager.processPageSelected();
            }
        }

        // Collects a fresh location on each resume and reloads the members' last known locations.
        locationSettings.gatherDataFrom("resume app");
        locationSettings.loadAllMembersLastLocations();

        if (AppPreferences.getBoolean("SHOULD_UPDATE_FB_TOKEN", false))
        {
            AppPreferences.getBoolean("IS_UPDATING_FB_TOKEN", false);
        }

        // Pushes the current push id, reloads premium status and schedules the session premium
        // banner on each resume.
        userManager.syncPushId();
        UserManager.loadPremiumStatus();
        bannerController.scheduleSessionPremiumDialog();
    }

    public final Toolbar getToolbar()
    {
        return toolbar;
    }

    /**
     * Schedules the action premium dialog through the banner helper.
     */
    public final void refreshBanner()
    {
        bannerController.scheduleActionPremiumDialog();
    }


    /**
     * Looks up the views in whatever layout the toolbar holds now and null-checks them, since not
     * every toolbar layout has a first_action_text or action_icon.
     */
    public final void setFirstAction(String text, boolean showIcon)
    {
        final TextView view = (TextView) toolbar.findViewById(R.id.first_action_text);

        if (view != null)
        {
            view.setText(text);
        }

        final View icon = toolbar.findViewById(R.id.action_icon);
        if (icon != null)
        {
            icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final TextView getTitleView()
    {
        // Only the ToolbarButtonConfig layout is treated as having a title view; for any other
        // config this returns null.
        return currentActionBar instanceof ToolbarButtonConfig ? (TextView) toolbar.findViewById(R.id
                .second_action_text) : null;
    }

    @Override
    public final View getIconView()
    {
        // Button and navigation-bar layouts both contain action_icon; other configs return null.
        if (currentActionBar instanceof ToolbarButtonConfig || currentActionBar instanceof ActionBarItem)
        {
            return toolbar.findViewById(R.id.action_icon);
        }
        return null;
    }

    @Override
    public final boolean isDialogReady()
    {
        // Shows the rate dialog only while the activity is active and reports whether it did, so
        // the caller knows if the prompt was shown.
        if (isActive)
        {
            Dialogs.createRateDialog(this).show();
            return true;
        }
        return false;
    }

    @Override
    public final void onCountrySelected(Country country)
    {
        // Sends the country to every fragment the manager holds that implements
        // CountrySelectListener, not just the visible one.
        for (int i = 0; i < fragmentManager.getFragmentsCount(); i++)
        {
            Fragment fragment = fragmentManager.getFragmentByIndex(i);
            if (fragment instanceof CountrySelectListener)
                ((CountrySelectListener) fragment).onCountrySelected(country);
        }
    }

    @Override
    protected
    void onStop()
    {
        super.onStop();

        // Ends what onStart subscribed to. sessionSubscription is nulled so watchSessionValidity
        // does not unsubscribe it a second time; notificationSubscription is replaced in the next
        // onStart.
        if (notificationSubscription != null)
        {
            notificationSubscription.unsubscribe();
        }
        if (sessionSubscription != null)
        {
            sessionSubscription.unsubscribe();
            sessionSubscription = null;
        }

        isActive = false;
        // Removes the same listener objects that onStart added, so none are left registered while
        // stopped.
        profileStore.removeItemListener(unreadCounter.invitationListener);
        deviceStore.removeCountListener(unreadCounter.pageListener);
        circlesStore.removeActiveCircleListener(unreadCounter.placeListener);
        circlesStore.removeActiveCircleListener(unreadCounter.mapListener);
        startupHandler.stopScreen();
        lifecycleHandler.unregisterAll();
        locationReporter.stopScreen();
        bannerController.stopScreen();
    }

    @Override
    protected
    void onDestroy()
    {
        // Clears the rate-dialog callback set in onCreate so the helper no longer calls this
        // activity.
        RateDialogHelper.clearCallback();

        if (sessionSubscription != null)
        {
            sessionSubscription.unsubscribe();
            sessionSubscription = null;
        }

        // The MapView, join dialog controller and fragment manager are null-checked because
        // onCreate may have returned before creating them.
        if (mapView != null)
        {
            mapView.onDestroy();
        }

        if (eventLogger != null)
        {
            eventLogger.unregister();
            eventLogger = null;
        }

        if (fragmentManager != null)
        {
            fragmentManager.removePageSelectedListener(this);
        }
        // Undoes both status-listener registrations from onCreate before disposing the session
        // manager.
        sessionManager.removeStatusListener(this);
        sessionManager.removeStatusListener(familyStore);
        sessionManager.dispose();
        unreadCounter.unregisterListeners();

        // A pending sign-out runs at the front of the database queue: it logs out only if a
        // current user is still found, then clears the flag, so it does not run twice.
        if (AppPreferences.getBoolean("NEED_TO_SIGN_OUT", false))
        {
            CrashLogger.logDebug("EXPIRED");
            DatabaseThread.postAtFrontOfQueue(new Runnable()
            {
                @Override
                public
                void run()
                {
                    if (userManager.findCurrentUser(true) != null)
                    {
                        AppUtils.logout(MainActivity.this);
                    }
                    AppPreferences.setBoolean("NEED_TO_SIGN_OUT", false);
                }
            });
        }

        // Releases the activity reference from each helper before super.onDestroy.
        startupHandler.clearActivity();
        menuController.clearActivity();
        bannerController.clearActivity();
        lifecycleHandler.clearActivity();
        unreadCounter.clearActivity();
        locationReporter.clearActivity();
        super.onDestroy();
    }

    public final boolean isPremium()
    {
        // Returns the cached premium flag, not a live query.
        return isPremiumUser;
    }

    /**
     * Fades the drop-down in or out. Showing makes it visible at alpha 0 and animates to 1; hiding
     * animates to 0 and sets INVISIBLE at the end, so a GONE request leaves the container
     * INVISIBLE. The requested value still goes to the config's position callback, and the toolbar
     * arrow turns to 180 degrees when open and back to 0 when closed.
     */
    final void setDropDownVisibility(final int visibility)
    {
        final boolean show = visibility == View.VISIBLE;

        if (show)
        {
            circlesListContainer.setVisibility(visibility);
            circlesListContainer.setAlpha(0f);
        }
        circlesListContainer.animate().alpha(show ? 1f : 0f).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public
            void onAnimationEnd(final Animator animator)
            {
                super.onAnimationEnd(animator);
                if (!show)
                {
                    circlesListContainer.setVisibility(View.INVISIBLE);
                }
            }
        }).start();

        if (actionBarState != null && actionBarState.getPositionCallback() != null)
        {
            actionBarState.getPositionCallback().onPositionSelected(visibility);
        }

        if (abArrowView != null)
        {
            abArrowView.animate().rotation(show ? 180 : 0).start();
        }
    }

    final void refreshUserHeader()
    {
        // Refreshes the drawer header avatar and nickname from the current user.
        userAvatar.setUser(userManager.getCurrentUser());
        userNameView.setText(userManager.getCurrentUser().getNickname());
    }

    public final void closeDrawer()
    {
        if (drawerLayout != null)
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Applies only in NOTIFICATION mode: the action icon is visible when the last navigation bar
     * is marked selected and invisible otherwise; other modes are left as they are.
     */
    private
    void updateActionIconVisibility()
    {
        if (actionBarState != null && actionBarState.getScreenType() == ListMode.NOTIFICATION && toolbar != null)
        {
            final View root = toolbar.getRootView();

            if (root != null)
            {
                final View icon = root.findViewById(R.id.action_icon);
                if (icon != null)
                {
                    icon.setVisibility(currentNavigationBar != null && currentNavigationBar.selected
                                       ? View.VISIBLE
                                       : View.INVISIBLE);
                }
            }
        }
    }

    private
    void startSignUpActivity()
    {
        // CLEAR_TOP together with this intent's extras lets sign-up see the same start data while
        // activities above it are cleared.
        Intent startIntent = new Intent(this, SignUpActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtras(getIntent());
        startActivity(startIntent);
    }

    /**
     * Swaps the toolbar contents for the given config. The same delete or extended config is not
     * rebuilt, and ActionBarItem is rebuilt only when it differs or forceUpdate is set. Every path
     * hides the circle drop-down, except the early returns.
     */
    @Override
    public final void showOverlay(final FlagsBase config)
    {
        // Stores the new config before building, so even the early returns below leave it as
        // current; the old value is kept for the comparisons.
        final FlagsBase oldActionBar = this.currentActionBar;
        this.currentActionBar = config;

        if (config instanceof DeleteToolbar)
        {
            // An equal delete bar is not rebuilt; this return also skips the shadow and title
            // updates at the end.
            if (config.equals(oldActionBar))
            {
                return;
            }
            final DeleteToolbar actionBar = (DeleteToolbar) config;

            // Title and subtitle are set only when non-empty and click listeners only when
            // present, so missing values keep the layout defaults.
            final View bar = getLayoutInflater().inflate(R.layout.simple_action_bar, null, false);
            final TextView firstAction = (TextView) bar.findViewById(R.id.first_action);
            final TextView secondAction = (TextView) bar.findViewById(R.id.second_action);

            if (!TextUtils.isEmpty(actionBar.title))
            {
                firstAction.setText(actionBar.title);
            }

            if (actionBar.primaryClickListener != null)
            {
                firstAction.setOnClickListener(actionBar.primaryClickListener);
            }

            if (!TextUtils.isEmpty(actionBar.subtitle))
            {
                secondAction.setText(actionBar.subtitle);
            }

            if (actionBar.secondaryClickListener != null)
            {
                secondAction.setOnClickListener(actionBar.secondaryClickListener);
            }

            toolbar.removeAllViews();
            toolbar.removeAllViewsInLayout();
            toolbar.addView(bar);
            setDropDownVisibility(View.GONE);
        }
        else if (config instanceof ToolbarButtonConfig)
        {
            final ToolbarButtonConfig actionBar = (ToolbarButtonConfig) config;

            buttonConfig:
            {
                View actionBarView;

                // When the previous config was also a button config, the existing toolbar child is
                // reused. If every compared field and listener matches, only the texts are updated
                // and the block is left; if anything differs, that same view is reconfigured in
                // place below rather than inflated again.
                if (oldActionBar instanceof ToolbarButtonConfig)
                {
                    actionBarView = toolbar.getChildAt(0);
                    boolean skipMenuCreation = false;
                    ToolbarButtonConfig oldBar = (ToolbarButtonConfig) oldActionBar;

                    if (actionBar.iconResId == oldBar.iconResId
                            && actionBar.showIcon == oldBar.showIcon
                            && actionBar.showTitle == oldBar.showTitle
                            && actionBar.showSubtitle == oldBar.showSubtitle
                            && actionBar.tintColorRes == oldBar.tintColorRes
                            && actionBar.type == oldBar.type
                            && actionBar.showDivider == oldBar.showDivider
                            && (actionBar.primaryClickListener != null ? actionBar.primaryClickListener
                            .equals(oldBar.primaryClickListener) : oldBar.primaryClickListener == null)
                            && (actionBar.secondaryClickListener != null
                                                                        ? actionBar.secondaryClickListener
                                                                        .equals(oldBar
                                                                        .secondaryClickListener)
                                                                        : oldBar.secondaryClickListener == null)
                            && (actionBar.tertiaryClickListener != null
                                                                       ? actionBar.tertiaryClickListener.equals(
                                                                       oldBar.tertiaryClickListener)
                                                                       : oldBar.tertiaryClickListener == null))
                    {
                        skipMenuCreation = true;
                    }

                    if (skipMenuCreation)
                    {
                        final TextView firstActionText = (TextView) actionBarView.findViewById(R.id
                                .first_action_text);
                        final TextView secondActionText = (TextView) actionBarView.findViewById(R.id
                                .second_action_text);

                        if (actionBar.showSubtitle)
                        {
                            firstActionText.setText(actionBar.title);
                        }

                        if (actionBar.showTitle)
                        {
                            secondActionText.setText(actionBar.subtitle);
                            secondActionText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            secondActionText.setVisibility(View.GONE);
                        }

                        // Leaves the labelled block; the drop-down is still closed after it.
                        break buttonConfig;
                    }
                }
                else
                {
                    actionBarView = getLayoutInflater().inflate(R.layout.navigation_action_bar, null,
                            false);
                }

                final TextView firstActionText = (TextView) actionBarView.findViewById(R.id.first_action_text);
                final TextView secondActionText = (TextView) actionBarView.findViewById(R.id.second_action_text);
                final ImageView navigationIcon = (ImageView) actionBarView.findViewById(R.id.navigation_icon);
                final ViewGroup navigationLayout = (ViewGroup) actionBarView.findViewById(R.id.navigation_layout);
                final ImageView actionIcon = (ImageView) actionBarView.findViewById(R.id.action_icon);
                final View notificationBadge = actionBarView.findViewById(R.id.notifications_badge);
                final View actionLayout = actionBarView.findViewById(R.id.action_layout);

                // The badge shows only when the navigation icon is shown as MENU and the unread
                // total is above zero, the same rule updateNotificationsBadge uses later.
                notificationBadge.setVisibility(
                        actionBar.showSubtitle && actionBar.type == ToolbarButtonType.MENU
                        && unreadCounter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);

                firstActionText.setText(actionBar.title);
                // showSubtitle decides whether the navigation icon appears; BACK and MENU choose
                // its image, and another type keeps the image already set.
                if (actionBar.showSubtitle)
                {
                    if (actionBar.type == ToolbarButtonType.BACK)
                    {
                        navigationIcon.setImageResource(R.drawable.toolbar_back);
                    }
                    else if (actionBar.type == ToolbarButtonType.MENU)
                    {
                        navigationIcon.setImageResource(R.drawable.ic_menu);
                    }

                    // Without a config listener the navigation area falls back to onClick, which
                    // opens the drawer on the first page or goes back one page otherwise.
                    if (actionBar.primaryClickListener != null)
                    {
                        navigationLayout.setOnClickListener(actionBar.primaryClickListener);
                    }
                    else
                    {
                        navigationLayout.setOnClickListener(this);
                    }

                    navigationIcon.setVisibility(View.VISIBLE);
                    navigationLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    navigationIcon.setVisibility(View.GONE);
                    navigationLayout.setVisibility(View.GONE);
                }

                if (actionBar.showIcon)
                {
                    actionIcon.setImageResource(actionBar.iconResId);
                    actionIcon.setVisibility(View.VISIBLE);
                    if (actionBar.tintColorRes != 0)
                    {
                        actionIcon.setBackgroundResource(actionBar.tintColorRes);
                    }
                    if (actionBar.tertiaryClickListener != null)
                    {
                        actionIcon.setOnClickListener(actionBar.tertiaryClickListener);
                    }
                }
                else
                {
                    actionIcon.setVisibility(View.GONE);
                }

                // showDivider sets the enabled state of both the action icon and the second text.
                if (actionIcon != null)
                {
                    actionIcon.setEnabled(actionBar.showDivider);
                }

                if (actionBar.showTitle)
                {
                    secondActionText.setText(actionBar.subtitle);
                    secondActionText.setVisibility(View.VISIBLE);
                    if (actionBar.secondaryClickListener != null)
                    {
                        secondActionText.setOnClickListener(actionBar.secondaryClickListener);
                    }
                    secondActionText.setEnabled(actionBar.showDivider);
                }
                else
                {
                    secondActionText.setVisibility(View.GONE);
                }
                if (secondActionText != null)
                {
                    secondActionText.setEnabled(actionBar.showDivider);
                }
                // The action area is hidden when it would hold neither the second text nor the
                // icon.
                actionLayout.setVisibility(actionBar.showTitle || actionBar.showIcon ? View.VISIBLE
                                                                                     : View.GONE);

                // The view is swapped in only when it is not already the toolbar's first child, so
                // a reused view is not removed and added again.
                if (actionBarView != toolbar.getChildAt(0))
                {
                    toolbar.removeAllViews();
                    toolbar.addView(actionBarView);
                }
            }
            setDropDownVisibility(View.GONE);
        }
        else if (config instanceof ActionBarItem)
        {
            final ActionBarItem actionBar = (ActionBarItem) config;
            // An equal navigation bar is skipped unless showTitle is set; for example an equal
            // config with showTitle true is rebuilt anyway.
            final boolean updateAnyWay = actionBar.showTitle;

            if (config.equals(oldActionBar) && !updateAnyWay)
            {
                return;
            }

            setupNavigationBar(actionBar);
        }
        else if (config instanceof ActionBarCircleItem)
        {
            if (config.equals(oldActionBar))
            {
                return;
            }
            setupNavigationBar((ActionBarItem) config);
        }

        // The shadow below the toolbar follows visibleFlag of the new config; the toolbar title is
        // cleared so the default title does not show over the custom layout.
        activityShadowView.setVisibility(currentActionBar != null && currentActionBar.visibleFlag ? View.VISIBLE
                                                                                                  : View.GONE);
        toolbar.setTitle("");
    }

    /**
     * Inflates a toolbar layout for the screen type, wires navigation, fills the shared drop-down
     * list with devices or circles, sets the action icon and title, then replaces the toolbar's
     * content. Only an enabled bar updates currentNavigationBar and actionBarState; a disabled one
     * leaves the previous state in place.
     */
    private
    void setupNavigationBar(final ActionBarItem actionBar)
    {
        final View actionBarView;
        switch (actionBar.filter.getScreenType())
        {
            case CHAT:
            {
                actionBarView = getLayoutInflater().inflate(R.layout.chat_action_bar, null, false);
                break;
            }
            case NOTIFICATION:
            {
                actionBarView = getLayoutInflater().inflate(R.layout.notification_action_bar, null, false);
                break;
            }
            case DEVICES:
            {
                actionBarView = getLayoutInflater().inflate(R.layout.location_history_action_bar, null, false);
                // Kept in a field so the device chooser callbacks can change the image later.
                deviceImageView = (ImageView) actionBarView.findViewById(R.id.device_image);
                break;
            }
            default:
            {
                actionBarView = getLayoutInflater().inflate(R.layout.navigation_action_bar_with_dropdown, null,
                        false);
                break;
            }
        }

        final ImageView navigationIcon = (ImageView) actionBarView.findViewById(R.id.navigation_icon);
        final View navigationLayout = actionBarView.findViewById(R.id.navigation_layout);
        final View circleListContainer = actionBarView.findViewById(R.id.drop_down_container);
        final CircleIconView circleIcon = (CircleIconView) actionBarView.findViewById(R.id.ab_circle_icon);
        final TextView circleName = (TextView) actionBarView.findViewById(R.id.ab_circle_name);
        final TextView title = (TextView) actionBarView.findViewById(R.id.title);
        final View actionIcon = actionBarView.findViewById(R.id.action_icon);
        final View notificationBadge = actionBarView.findViewById(R.id.notifications_badge);
        abArrowView = actionBarView.findViewById(R.id.ab_arrow);

        // Same badge rule as the button toolbar, here tested on enabled and navigationMode.
        notificationBadge.setVisibility(
                actionBar.enabled && actionBar.navigationMode == ToolbarType.MENU
                && unreadCounter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);

        if (actionBar.enabled)
        {
            if (actionBar.navigationMode == ToolbarType.BACK)
            {
                navigationIcon.setImageResource(R.drawable.toolbar_back);
            }
            else if (actionBar.navigationMode == ToolbarType.MENU)
            {
                navigationIcon.setImageResource(R.drawable.ic_menu);
            }

            if (actionBar.primaryClickListener != null)
            {
                navigationLayout.setOnClickListener(actionBar.primaryClickListener);
            }
            else
            {
                navigationLayout.setOnClickListener(this);
            }

            currentNavigationBar = actionBar;
            actionBarState = actionBar.filter;

            // Device mode puts the device adapter into the shared list that normally holds
            // circles, and hides the drop-down trigger when there are no devices.
            if (actionBar.filter.getScreenType() == ListMode.DEVICES)
            {
                final List<DeviceItem> devices = actionBarState.getDevices();
                final boolean isPhoneIncluded = actionBarState.isShowHeader();
                devicesAdapter.setItems(devices, isPhoneIncluded);
                devicesAdapter.setListener(new DeviceChooserListener()
                {
                    @Override
                    public
                    void onDeviceSelected(final DeviceItem itemState)
                    {
                        setDropDownVisibility(View.GONE);

                        final int resId = DeviceIconResolver.resolve(itemState).iconRes;
                        if (deviceImageView != null)
                        {
                            deviceImageView.setImageResource(resId);
                            deviceImageView.setVisibility(View.VISIBLE);
                        }
                        final DeviceSelectionConfig listConfig = actionBarState;
                    }

                    @Override
                    public
                    void onPhoneSelected()
                    {
                        if (deviceImageView != null)
                        {
                            deviceImageView.setImageResource(R.drawable.phone);
                            deviceImageView.setVisibility(View.VISIBLE);
                        }

                        setDropDownVisibility(View.GONE);
                        final DeviceSelectionConfig listConfig = actionBarState;
                    }
                });

                circleList.setAdapter(devicesAdapter);

                if (devicesAdapter.getItemCount() == 0)
                {
                    circleListContainer.setVisibility(View.GONE);
                }
            }
            else if (circlesAdapter != null)
            {
                // The header row is shown only in NOTIFICATION mode.
                circleList.setAdapter(circlesAdapter);

                if (actionBar.filter.getScreenType() == ListMode.NOTIFICATION)
                {
                    circlesAdapter.setHeaderShown(true);
                }
                else
                {
                    circlesAdapter.setHeaderShown(false);
                }

                // Default circles are removed first so that a friends row added for chat or
                // notification mode is not duplicated on each rebuild; its unread user count is
                // stored through setStartTime.
                circlesAdapter.removeDefaultCircles();
                if ((actionBar.filter.getScreenType() == ListMode.CHAT
                        || actionBar.filter.getScreenType() == ListMode.NOTIFICATION)
                        && userManager.hasOtherCircleMembers())
                {
                    CircleItemState friendsState = new CircleItemState(circlesStore.getFriendsCircle());
                    final long unread = circleManager.getUnreadUserCount(friendsState.getCircle().getNetworkId());
                    friendsState.setStartTime(unread);
                    circlesAdapter.addCircle(friendsState);
                }

                // Selected id -2 means all circles, 1 means the friends circle and any other id is
                // looked up. Example: an id that findCircleById does not find falls back to the
                // active circle, and with no active circle the icon hides and the no-circle label
                // is shown.
                final Long networkId = actionBarState.getSelectedDeviceId();

                if (networkId != null && networkId == -2L)
                {
                    circleIcon.setVisibility(View.VISIBLE);
                    circleIcon.setFillColor(getResources().getColor(R.color.primary));
                    circleIcon.invalidate();
                    circleName.setText(getString(R.string.all_circles));
                    circlesAdapter.filterByNetwork(-2L /* All circles */);
                }
                else
                {
                    CircleItem activeCircle = null;
                    if (networkId != null)
                    {
                        if (networkId == 1L)
                        {
                            activeCircle = circlesStore.getFriendsCircle();
                        }
                        else
                        {
                            activeCircle = circlesStore.findCircleById(networkId);
                        }
                    }
                    if (activeCircle == null)
                    {
                        activeCircle = circlesStore.getActiveCircle();
                    }
                    if (activeCircle != null)
                    {
                        circleIcon.setVisibility(View.VISIBLE);
                        circleIcon.setPathMode(activeCircle.isFriendsCircle());
                        circleName.setText(AppUtils.toHexString(activeCircle.getName()));
                        circleIcon.setFillColor(ImageHelper.getCircleColor(activeCircle.getStyle()));
                        circleIcon.invalidate();
                        circlesAdapter.filterByNetwork(activeCircle.getNetworkId());
                    }
                    else
                    {
                        circleIcon.setVisibility(View.GONE);
                        circleName.setText(getString(R.string.no_circle));
                    }
                }

                // Sets the adapter mode to the screen type; the footer below is added only for
                // expanded configs.
                circlesAdapter.setMode(actionBar.filter.getScreenType());

                if (actionBar.filter.isExpanded())
                {
                    final View footer = View.inflate(this, R.layout.dropdown_list_footer, null);
                    // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the footer
                    // spans the list.
                    footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

                    footer.findViewById(R.id.create_family).setOnClickListener(new SafeClickListener()
                    {
                        @Override
                        public
                        void onSafeClick(final View view)
                        {
                            setDropDownVisibility(View.GONE);

                            final UserManager manager = ControllersProvider.getInstance().getUserController();
                            final PurchaseManager purchaseManager = ControllersProvider.getInstance()
                                    .getSettingsController();
                            final int userCircles = manager.getCurrentUser().getCircles().size();

                            // A user who is in another circle and has no premium sees the upgrade
                            // dialog instead of the create-circle screen.
                            if (!circlesStore.isAlone() && !purchaseManager.hasPremium())
                            {
                                AppUtils.showUpgradeDialog(MainActivity.this,
                                        StringUtils2.getStringWithCount(MainActivity.this,
                                                R.string.max_circles_limit_exhausted), DialogButtons.DEFAULT);
                            }
                            else
                                addFragment(CreateOrEditCircleFragment.newInstance(false, null));
                        }
                    });
                    footer.findViewById(R.id.join_family).setOnClickListener(new SafeClickListener()
                    {
                        @Override
                        public
                        void onSafeClick(final View view)
                        {
                            // Opens the join-family dialog through eventLogger with its source
                            // label and closes the drop-down.
                            eventLogger.showDialog("via dropmenu");
                            setDropDownVisibility(View.GONE);
                        }
                    });
                    circlesAdapter.setFooterView(footer);
                }
                else
                {
                    circlesAdapter.setFooterView(null);
                }
                circlesAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            navigationIcon.setVisibility(View.INVISIBLE);
        }

        // Clicks on the drop-down trigger go to ItemClickListener, which is given this bar and its
        // action icon.
        circleListContainer.setOnClickListener(new ItemClickListener(this, actionBar, actionIcon));
        // For a selected bar the icon shows the subtitle if it is a TextView, otherwise the image
        // resource if it is an ImageView, and is hidden if neither applies.
        if (actionBar.selected)
        {
            if (!TextUtils.isEmpty(actionBar.subtitle) && actionIcon instanceof TextView)
            {
                ((TextView) actionIcon).setText(actionBar.subtitle);
            }
            else if (actionBar.iconRes != 0 && actionIcon instanceof ImageView)
            {
                ((ImageView) actionIcon).setImageResource(actionBar.iconRes);
                if (actionBar.colorRes != 0)
                {
                    actionIcon.setBackgroundResource(actionBar.colorRes);
                }
            }
            else
            {
                actionIcon.setVisibility(View.INVISIBLE);
            }
            if (actionBar.secondaryClickListener != null)
            {
                actionIcon.setOnClickListener(actionBar.secondaryClickListener);
            }
        }
        else
        {
            actionIcon.setVisibility(View.INVISIBLE);
        }
        // A dismissible bar hides the title; otherwise the title string wins over stringRes, and
        // with neither the layout's own title is left as is.
        if (actionBar.dismissible)
        {
            title.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(actionBar.title))
        {
            title.setText(actionBar.title);
            title.setVisibility(View.VISIBLE);
        }
        else if (actionBar.stringRes > 0)
        {
            title.setText(actionBar.stringRes);
            title.setVisibility(View.VISIBLE);
        }
        // removeAllViewsInLayout after removeAllViews drops the old children without another
        // layout request before the new bar is added.
        toolbar.removeAllViews();
        toolbar.removeAllViewsInLayout();
        toolbar.addView(actionBarView);
    }

    /**
     * Opens the drop-down when it is not visible, hiding the action icon in NOTIFICATION mode;
     * otherwise closes it to INVISIBLE and shows the icon again when the bar is selected.
     */
    final void toggleDropDown(final ActionBarItem actionBar, final View actionIcon)
    {
        if (circlesListContainer.getVisibility() != View.VISIBLE)
        {
            setDropDownVisibility(View.VISIBLE);

            if (actionBar.filter.getScreenType() == ListMode.NOTIFICATION)
            {
                actionIcon.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            setDropDownVisibility(View.INVISIBLE);

            if (actionBar.filter.getScreenType() == ListMode.NOTIFICATION && actionBar.selected)
            {
                actionIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected
    void onSaveInstanceState(final Bundle outState)
    {
        // Writes the state that onCreate reads back: map, pages, menu, pending call number, task
        // state and selected place.
        if (mapView != null)
        {
            mapView.onSaveInstanceState(outState);
        }
        fragmentManager.onSaveInstanceState(outState);
        menuController.saveState(outState);
        outState.putString("SOS_USER_PHONE_NUMBER", sosUserPhoneNumber);
        TaskController.saveState(outState);

        ControllersProvider.getInstance().saveSelectedPlace(outState);
        super.onSaveInstanceState(outState);
    }

    public final Fragment getFragmentAt(int position)
    {
        return fragmentManager.getFragmentByIndex(position);
    }

    @Override
    public final void refresh()
    {
        // Treats refresh as a back press, with all the drawer and drop-down handling that follows.
        onBackPressed();
    }

    @Override
    public
    void onBackPressed()
    {
        // Back presses are handled in this order: open drawer, open drop-down, a fragment that
        // wants to keep the drawer, the first page, then one step back in the page stack.
        if (isDrawerOpen())
        {
            // Example: on the first page, the first back press opens the drawer and sets
            // exitPending; a second back press with the drawer open leaves through
            // super.onBackPressed.
            if (exitPending)
            {
                super.onBackPressed();
            }
            else
            {
                closeDrawer();
            }
            return;
        }

        if (circlesListContainer.getVisibility() == View.VISIBLE)
        {
            setDropDownVisibility(View.GONE);
            updateActionIconVisibility();
            return;
        }

        int currentPosition = fragmentManager.getCurrentPosition();
        Fragment fragment = getFragmentAt(currentPosition);
        if (fragment instanceof TitledFragment)
        {
            if (((TitledFragment) fragment).shouldShowDrawer())
            {
                return;
            }
        }
        else if (fragment == null)
        {
            // When the tab index gives no fragment, the one in the container is asked whether it
            // wants to keep the drawer.
            FragmentManager manager = fragmentManager.actual();
            Fragment pageFragment = manager.findFragmentById(fragmentManager.containerId);
            if (pageFragment instanceof TitledFragment)
            {
                if (((TitledFragment) pageFragment).shouldShowDrawer())
                {
                    return;
                }
            }
        }

        if (currentPosition == 0)
        {
            if (drawerLayout != null)
            {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            exitPending = true;
            return;
        }

        fragmentManager.showPreviousFragment();
    }

    @Override
    public final void clearStack()
    {
        // Goes back a single page, as a back press would on a later page.
        fragmentManager.showPreviousFragment();
    }

    @Override
    public final void switchScreen(Screen type, boolean animated)
    {
        openScreenAnimated(type, null, animated);
    }

    @Override
    public final void openScreenAnimated(final Screen type, final Fragment fragment, final boolean animated)
    {
        // Chat clears snackbars before it opens.
        if (type == Screen.CHAT)
        {
            SnackbarHelper.clearAll(this);
        }

        // The progress bar is shown for every screen but settings and my devices; onPageShown or
        // the deferred action hides it.
        if (type != Screen.SETTINGS && type != Screen.MY_DEVICES)
        {
            progressBarContainer.setVisibility(View.VISIBLE);
        }

        // With the drawer open the switch waits until the drawer has closed; settings opens at
        // once. This method does not close the drawer itself. The menu selection below is updated
        // right away in both cases.
        if (isDrawerOpen() && type != Screen.SETTINGS)
        {
            pendingDrawerAction = () -> {

                showMainFragmentNow(type, fragment, animated);
                hideProgressBar();
            };
        }
        else
        {
            showMainFragmentNow(type, fragment, animated);
        }

        menuController.selectScreen(type);
    }

    private
    void showMainFragmentNow(Screen type, Fragment fragment, boolean animated)
    {
        // A given fragment is shown for the screen; with null the manager builds the default page
        // for that screen type.
        if (fragment != null)
        {
            fragmentManager.showMainFragment(type, fragment, animated);
        }
        else
        {
            fragmentManager.showMainFragment(type, animated);
        }
    }

    @Override
    public final void openScreen(final Screen type, final Fragment fragment)
    {
        // Shows the fragment through the manager's forced path for this screen type.
        fragmentManager.showMainFragmentForce(type, fragment);
    }

    @Override
    public final void goBack()
    {
        // Removes the current page with animation; setLoading's argument is only the animation
        // flag for that removal.
        setLoading(true);
    }

    @Override
    public final void setLoading(boolean animated)
    {
        fragmentManager.removeCurrentFragment(animated);
    }

    @Override
    public final void selectTab(final int index)
    {
        fragmentManager.showFragmentAtPosition(index);
    }

    @Override
    public final void addFragmentAnimated(final Fragment fragment, final boolean animated)
    {
        addFragmentInternal(fragment, animated, false);
    }

    /**
     * All fragment pushes pass through here; opening a chat clears snackbars, and allowDuplicate
     * goes to the manager unchanged, false for addFragment and addFragmentAnimated.
     */
    private
    void addFragmentInternal(final Fragment fragment, final boolean animated, final boolean allowDuplicate)
    {
        if (fragment instanceof ChatFragment)
        {
            SnackbarHelper.clearAll(this);
        }
        fragmentManager.addFragment(fragment, animated, allowDuplicate);
    }

    @Override
    public final void onPageShown()
    {
        // Called once a page is shown: hides the keyboard and ends the progress bar begun in
        // openScreenAnimated.
        AppUtils.hideKeyboard(this);
        hideProgressBar();
    }

    final void showProgressBar()
    {
        progressBarContainer.setVisibility(View.VISIBLE);
    }

    private
    void hideProgressBar()
    {
        // Fades out only when visible, so repeat calls do not replay the animation.
        if (progressBarContainer.getVisibility() == View.VISIBLE)
        {
            progressBarContainer.setVisibility(View.GONE);
            progressBarContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out_short));
        }
    }

    @Override
    public final void onPageHidden()
    {
        ((ViewGroup) findViewById(R.id.tip_handle)).removeAllViews();
    }

    @Override
    public
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.user_icon:
            case R.id.user_name:
            {
                openScreenAnimated(Screen.PROFILE, null, false);
                // Profile and check-in are not drawer entries, so the drawer's tab selection is
                // cleared.
                menuController.clearSelectedTab();
                break;
            }
            case R.id.check_in:
            {
                openScreenAnimated(Screen.CHECK_IN, null, false);
                menuController.clearSelectedTab();
                break;
            }
            case R.id.navigation_layout:
            {
                // On the first page the navigation icon opens the drawer and clears exitPending,
                // so a back press then only closes the drawer; on other pages it goes back one
                // page.
                if (fragmentManager.getCurrentPosition() == 0)
                {
                    exitPending = false;
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                else
                {
                    fragmentManager.showPreviousFragment();
                }
                break;
            }
        }
    }

    final boolean isDrawerOpen()
    {
        // Returns false when the drawer layout does not exist.
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public
    void onLowMemory()
    {
        super.onLowMemory();
        if (mapView != null)
        {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onStateChanged(BillingResult result)
    {
    }

    @Override
    public final void onIdsReceived(final HashMap<Long, Long> networkIds)
    {
        // May be called off the main thread, so the adapter is changed on the UI thread. Example:
        // a map {5: 3} sets end time 3 on the unlocked circle whose network id is 5; circles with
        // no entry, and locked ones, keep their value.
        runOnUiThread(new Runnable()
        {
            @Override
            public
            void run()
            {
                for (CircleItemState circle : circlesAdapter.getCircles())
                {
                    if (!circle.isLocked())
                    {
                        if (networkIds.get(circle.getCircle().getNetworkId()) != null)
                        {
                            circle.setEndTime(networkIds.get(circle.getCircle().getNetworkId()));
                        }
                    }
                }
                circlesAdapter.notifyDataSetChanged();
            }
        });
    }

    final void updateNotificationsBadge()
    {
        final FlagsBase actionBar = this.currentActionBar;
        // True only when the current toolbar shows a MENU navigation icon, either a button config
        // with showSubtitle or an enabled navigation bar; the && pairs group before the ||.
        final boolean menuShown = actionBar != null
                && (actionBar instanceof ToolbarButtonConfig
                        && ((ToolbarButtonConfig) actionBar).showSubtitle
                        && ((ToolbarButtonConfig) actionBar).type == ToolbarButtonType.MENU
                || actionBar instanceof ActionBarItem
                        && ((ActionBarItem) actionBar).enabled
                        && ((ActionBarItem) actionBar).navigationMode == ToolbarType.MENU);

        if (menuShown && toolbar != null)
        {
            final View root = toolbar.getRootView();

            if (root != null)
            {
                // Shows the badge in the current toolbar when the unread total is above zero and
                // hides it at zero or below.
                final long count = unreadCounter.getTotalCount();
                root.findViewById(R.id.notifications_badge).setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPermissionsChanged(final Map<String, Boolean> permissions)
    {
        // Refreshes the cached premium flag that isPremium returns.
        isPremiumUser = sessionManager.hasPremium();
    }

    @Override
    public
    void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // The session manager handles billing results first; super runs only for results it did
        // not consume.
        if (!sessionManager.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Location was requested while the screen was locked
        if (requestCode == 9876 && locationSettings.isLocationEnabled())
        {
            AppPreferences.setBoolean("SHOW_LOCATION_SENT_DIALOG", true);
            AppPreferences.setBoolean("isNeverAskAgainLocation", false);
            locationSettings.gatherDataFrom("requested location");
            SnackbarHelper.showMessage(this, getString(R.string.trying_to_send_location),
                    2500, NoticeType.INFO);
        }
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 34 is the call request from callUser; 0 is PERMISSION_GRANTED. A denied code 34 is
        // not 17, so it falls to the forwarding branch below.
        if (grantResults.length > 0 && grantResults[0] == 0
                && 34 == requestCode)
        {
            DeviceUtils.callPhone(this, sosUserPhoneNumber);
        }
        else
        {
            if (requestCode == 17)
            {
                // A denied request with code 17 only shows a warning and stops.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                    SnackbarHelper.showMessage(MainActivity.this,
                            getString(R.string.location_permission_is_not_granted), 2500,
                            NoticeType.WARNING);
                    return;
                }
            }
            else
            {
                // Any other request is forwarded to the current page fragment and to the SOS
                // device dialog if one is showing, then location grants are handled here as well.
                if (fragmentManager.getCurrentPosition() != -1)
                {
                    Fragment fragment = getFragmentAt(fragmentManager
                            .getCurrentPosition());
                    if (fragment != null)
                    {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }

                final Fragment dialog = getSupportFragmentManager().findFragmentByTag(
                        "device_sos_dialog");
                if (dialog != null)
                {
                    dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                for (int index = 0; index < permissions.length; index++)
                {
                    final String permission = permissions[index];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                            || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                    {

                        userManager.setGeoServicesEnabled(locationSettings.hasLocationPermission());
                        // On a location grant, the settings dialog is shown if a provider is off,
                        // and when the network provider is on, geofences for non-owned areas,
                        // assigned tasks and popular places are registered together.
                        if (grantResults[index] == 0)
                        {
                            if (locationSettings.hasDisabledProvider())
                            {
                                Dialogs.createLocationSettingsDialog(MainActivity.this).show();
                            }
                            locationSettings.refreshProviderState();
                            if (locationSettings.isNetworkProviderEnabled())
                            {
                                final List<Geofence> geofences = GeofenceHelper.INSTANCE.createAreaGeofences(
                                        familyStore.queryBy("isOwner", Boolean.FALSE, null,
                                                false));
                                geofences.addAll(GeofenceHelper.INSTANCE.createTaskGeofences(geofenceStore
                                        .getAssignedTasks()));
                                List<PopularPlace> popularPlaces = ControllersProvider.getInstance()
                                                                                      .getPopularPlacesManager()
                                                                                      .getOwnNewAndSharedPlaces();
                                geofences.addAll(
                                        GeofenceHelper.INSTANCE.createPopularPlaceGeofences(popularPlaces));
                                GeofenceHelper.INSTANCE.addGeofences(geofences);
                                AppPreferences.setBoolean("isNeverAskAgainLocation", false);
                            }
                        }
                        else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                && !AppPreferences.getBoolean("isNeverAskAgainLocation", false))
                        {
                            AppPreferences.setBoolean("isNeverAskAgainLocation", true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void addFragment(Fragment fragment)
    {
        // Pushes the fragment animated and without allowing a duplicate.
        addFragmentInternal(fragment, true, false);
    }
}

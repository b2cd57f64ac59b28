/*
 * Shows the active circle's members on a shared map and in a horizontal strip, and runs the
 * toolbar refresh that reloads their locations. Controller callbacks and the DeviceRepository
 * streams call loadCircleUsers. It builds the member list on an io thread and pushes it into
 * friendsSubject, whose subscriber, set up in onCreate, feeds both the map presenter and the strip
 * adapter on the main thread. The presenter is created in onCreate and nulled in onDestroy.
 * Listeners and subscriptions are added in onCreateView and removed in onDestroyView. The refresh
 * spinner starts from onClick or updateToolbar and stops through the local broadcast receiver, a 1
 * s delay, or handleLocationUnavailable.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.UiSettings;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.MenuScreen;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.InviteListener;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LinkChangeListener;
import com.pelrora.mfamily.chat.LinkInviteManager;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.concurrent.BackgroundExecutor;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.FriendAdapter;
import com.pelrora.mfamily.ui.adapters.SelectionListener2;
import com.pelrora.mfamily.ui.adapters.UserCard;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map.FamilyMapPresenter;
import com.pelrora.mfamily.ui.map.SelectionListener;
import com.pelrora.mfamily.ui.map_components.LocationState;
import com.pelrora.mfamily.ui.map_components.LocationTimerManager;
import com.pelrora.mfamily.ui.map_components.PinStatus;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ListMode;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarItemBuilder;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.pelrora.mfamily.utils.RateDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Acts as the listener for every controller it registers with, so one instance receives item,
 * sync, circle, invite, permission and selection callbacks from the shared singletons.
 */
public class MyFamilyFragment extends FragmentWithMap implements View.OnClickListener, 
		ItemListener, SyncListener, PermissionListener, CircleListener,
		InviteListener, LinkChangeListener, ResultListener2, SelectionListener2,
		SelectionListener {

    final static String TAG = "MyFamilyFragment";
    /**
     * Static, so it is shared by every instance; onCreateView sets it to the usable screen height
     * minus the opened panel height.
     */
    static int availableMapHeight;
	/**
	 * The controllers are fetched from the ControllersProvider singleton when the instance is
	 * constructed, before onAttach.
	 */
	LocationController locationManager = ControllersProvider.getInstance().getLocationController();
	UserManager userManager = ControllersProvider.getInstance().getUserController();
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
	LocationTimerManager mapUsersManager = LocationTimerManager.getInstance();

    /**
     * Ends up equal to availableMapHeight, because onCreateView overwrites the dimension value
     * read just before.
     */
    int closedMapHeight;
    int openedPanelHeight;
	int minMapHeightWithHints = 0;
    FamilyMapPresenter mapController;
    AutoDismissDialog progressDialog;
    /**
     * Set by onUserSelected and cleared on circle change or family selection; repository change
     * events reload devices only while it is non-null.
     */
    FriendItem selectedFriend;
    /**
     * Both subscriptions are created in onCreateView and unsubscribed in onDestroyView.
     */
    Subscription eventSubscription;
    Subscription refreshSubscription;

	/**
	 * True only for the duration of the refreshToolbar call in the circle-update branch of
	 * onItemsChanged, where getToolbarConfig reads it.
	 */
	private boolean isCircleUpdate;
	private RecyclerView usersRecycler;
	/**
	 * Single pipeline for member lists: loadCircleUsers and resetMapUsers emit into it, and the
	 * subscriber from onCreate consumes it.
	 */
	private rx.subjects.PublishSubject<List<FriendItem>> friendsSubject = rx.subjects.PublishSubject.create();
	/**
	 * The adapter receives this fragment as its selection listener.
	 */
	private FriendAdapter usersAdapter = new FriendAdapter(this);
	private InviteCache membersManager = ControllersProvider.getInstance().getInviteCache();
	private LinkInviteManager invitesManager = ControllersProvider.getInstance().getLinkInviteManager();
	private CommentsController settingsManager = ControllersProvider.getInstance().getCommentsController();
	/**
	 * Its hasPremium result decides locationEnabled, both in onCreate and again in
	 * onPermissionsChanged.
	 */
	private PurchaseManager gpsManager = ControllersProvider.getInstance().getSettingsController();
	private AreaController notificationsManager = ControllersProvider.getInstance().getAreaController();
	private AutoDismissDialog conflictDialog;
	private Animation refreshAnimation;
	private boolean locationEnabled = false;
	private boolean userHintsClosed;
	private boolean firstStartApp = false;
	/**
	 * Long.MIN_VALUE means no start user. It is reset to that value after the delayed selection,
	 * so later list emissions do not reselect the user.
	 */
	private long startUserId;
	/**
	 * Comes from the arguments or from onDeviceSelected, and is cleared by clearStartDeviceId.
	 */
	private String startDeviceId;
	/**
	 * Consumed once in onViewCreated, which clears it before showing the SOS dialog.
	 */
	private boolean showEmergency;
	private SosNotification sosNotification;
	/**
	 * Registered with LocalBroadcastManager for the user-cards-changed action in onCreateView.
	 * Intents carrying a user_id extra are ignored; any other one stops the spinner and may show
	 * the rate dialog.
	 */
	private BroadcastReceiver providersReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null && isAdded() && !intent.hasExtra("user_id")) {
				stopRefreshAnimation();
				maybeRateApp();
			}
		}
	};

	/**
	 * Static wrapper; showRateDialog returns early once USER_RATED_APP is stored.
	 */
	static void maybeRateApp() {
		showRateDialog();
	}

	/**
	 * Stores no START_USER_ID, so onCreate reads the Long.MIN_VALUE default and skips start-user
	 * selection, while SHOW_EMERGENCY makes onViewCreated open the SOS dialog.
	 */
	public static MyFamilyFragment newInstanceForSos(SosNotification sosNotification) {
		final Bundle args = new Bundle();
		args.putBoolean("IS_FIRST_START_APP", false);
		args.putBoolean("SHOW_EMERGENCY", true);
		args.putParcelable("SOS_NOTIFICATION", sosNotification);

		MyFamilyFragment fragment = new MyFamilyFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * All factories funnel their values into the argument bundle, which onCreate reads back with
	 * matching defaults.
	 */
	public static MyFamilyFragment newInstance(boolean firstStart, long userId, String deviceId, boolean showEmergency) {
		final Bundle args = new Bundle();
		args.putBoolean("IS_FIRST_START_APP", firstStart);
		args.putBoolean("SHOW_EMERGENCY", showEmergency);
		// With showEmergency set, the device ID goes to the SOS dialog as a notification and no
		// start user is stored. onCreate then sees Long.MIN_VALUE and skips the start-user selection.
		if (showEmergency) {
			SosNotification sosNotification = new SosNotification();
			sosNotification.setDeviceId(deviceId);
			args.putParcelable("SOS_NOTIFICATION", sosNotification);
		} else {
			args.putLong("START_USER_ID", userId);
			args.putString("START_DEVICE_ID", deviceId);
		}
		MyFamilyFragment fragment = new MyFamilyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passes Long.MIN_VALUE as the user id, so no member is preselected.
	 */
	public static MyFamilyFragment newInstance(boolean firstStart) {
		return newInstance(firstStart, Long.MIN_VALUE, null, false);
	}

	/**
	 * Passes firstStart as true, so besides preselecting the user, the refresh button is clicked
	 * once through openMenuOnFirstStart.
	 */
	public static MyFamilyFragment newInstanceForUser(long userId, String deviceId) {
		return MyFamilyFragment.newInstance(true, userId, deviceId, false);
	}

	/**
	 * Linear scan comparing each item's user id; a null or empty list gives false.
	 */
	private static <T extends Item> boolean containsUserId(List<T> list, long userId) {
		if (list == null) {
			return false;
		}

		for (T entity : list) {
			if (userId == entity.getUserId()) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isSavedMapModeEnabled() {
		return true;
	}

	/**
	 * Keeps the activity in the inherited field that the dialogs, receiver registration and
	 * presenter use.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceRepository.getInstance();

		if (progressDialog == null) {
			// Built with auto-dismiss off, so it stays until closed explicitly. The conflict
			// dialog below closes itself.
			progressDialog = new TimedDialogBuilder(getActivity())
					.setIconResId(R.drawable.in_progress)
					.setMessage(getString(R.string.in_progress))
					.setCompact(true)
					.setAutoDismiss(false)
					.build();
		}

		if (conflictDialog == null) {
			conflictDialog =  new TimedDialogBuilder(activity)
					.setIconResId(R.drawable.popup_fail)
					.setMessage(getString(R.string.invitation_accepted_conflict))
					.setCompact(false)
					.setAutoDismiss(true)
					.build();
		}

		// The defaults match what the factories write, so a bundle missing a key behaves like a
		// plain newInstance call.
		if (getArguments() != null) {
			firstStartApp = getArguments().getBoolean("IS_FIRST_START_APP", false);
			showEmergency = getArguments().getBoolean("SHOW_EMERGENCY", false);
			sosNotification = getArguments().getParcelable("SOS_NOTIFICATION");
			startDeviceId = getArguments().getString("START_DEVICE_ID", null);
			startUserId = getArguments().getLong("START_USER_ID", Long.MIN_VALUE);
		}
		// Runs before the presenter and list pipeline exist, so the start user is in the active
		// circle by the time the first list is built.
		if (startUserId != Long.MIN_VALUE) {
			circleManager.ensureUserInActiveCircle(startUserId);
		}
		locationEnabled = gpsManager.hasPremium();

		// The host must be a MainActivity because of the cast; this fragment is passed as both
		// listener arguments.
		mapController = new FamilyMapPresenter((MainActivity) activity, this, this);
		mapController.setEnabledFlag(locationEnabled);
		mapController.loadDimensions();

		userHintsClosed = AppPreferences.getBoolean("WERE_USER_HINTS_CLOSED", false);
		openedPanelHeight = getResources().getDimensionPixelSize(R.dimen.opened_panel_height);
		minMapHeightWithHints = getResources().getDimensionPixelSize(R.dimen.min_map_height_with_user_hints);

		// Bound to the fragment lifecycle. onBackpressureLatest keeps only the newest list if the
		// main thread falls behind. Empty lists, including the one resetMapUsers emits, are
		// dropped by the filter, so the map and strip keep their last non-empty contents.
		friendsSubject.compose(this.<List<FriendItem>>bindToLifecycle())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(friends -> friends != null && !friends.isEmpty())
                .subscribe(friends -> {
                    CrashLogger.logDebug("MapUpdate");
                    mapController.setFriends(friends);
                    usersAdapter.updateFriends(friends);
					// The start user is selected 1500 ms after a non-empty list arrives, giving
					// the strip time to lay out before it scrolls to that user's index.
					if (startUserId != Long.MIN_VALUE) {
						handler.postDelayed(() -> {
							UserItem userItem = userManager.getUserById(startUserId);
							usersAdapter.selectUser(userItem);
							int scrollToPosition = usersAdapter.indexOfUser(userItem);
							((LinearLayoutManager) usersRecycler.getLayoutManager()).scrollToPositionWithOffset(scrollToPosition, scrollToPosition);
							startUserId = Long.MIN_VALUE;
						}, 1500);
					}
                }, error -> CrashLogger.logInfo(TAG));
	}

	/**
	 * Clearing the presenter is why callbacks that may arrive later, such as onLoadEnd, onLoaded
	 * and onPermissionsChanged, check mapController for null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		FamilyMapPresenter.logTag();
		mapController = null;
	}

	/**
	 * Every listener and subscription added here is removed in onDestroyView, in matching order.
	 * openMenuOnFirstStart runs last, after all listeners are attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.my_family_fragment, container, false);
		Analytics.logFlurryEvent("dashboard_screen");
		View inviteButton = inflater.inflate(R.layout.invite_member_button, null);

		usersRecycler = (RecyclerView) root.findViewById(R.id.users_icons);
		usersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		((android.support.v7.widget.SimpleItemAnimator) usersRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
		usersAdapter.setHasStableIds(true);
		usersRecycler.setAdapter(usersAdapter);
		((Button) inviteButton.findViewById(R.id.invite_button)).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				final Map<String, String> flurryParams = new HashMap<>();
				flurryParams.put("From where", "from Dashboard");
				Localytics.tagEvent("tapped Invite Now", flurryParams);
				CircleItem selectedCircle = circleManager.getActiveCircle();

				if (selectedCircle != null) {
					navigationHost.addFragment(InviteTypesFragment.newInstance(selectedCircle));
					AppPreferences.setBoolean("WAS_USER_HINTS_INVITE_BUTTON_CLICKED", true);
				}
			}
		});
		closedMapHeight = getResources().getDimensionPixelSize(R.dimen.closed_map_height);
		// For example, a usable height of 1800 px and an opened panel of 600 px give 1200 px.
		availableMapHeight = DeviceUtils.getUsableHeight(activity) - openedPanelHeight;
		closedMapHeight = availableMapHeight;

		// LocalBroadcastManager.getInstance returns one process-wide instance, so unregistering
		// through getActivity in onDestroyView reaches the same manager.
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(providersReceiver,
				new IntentFilter("com.pelrora.mfamily.USERS_CARDS_STATES_CHANGED_ACTION"));
		mapTypeSwitcher = (ImageView) root.findViewById(R.id.map_type_switcher);
		mapTypeSwitcher.setOnClickListener(this);	

		// Requires the map view and GoogleMap from the base class, and the presenter created in
		// onCreate.
		mapController.onViewCreated(root, getMapView(), getGoogleMap());
		userManager.addUserListener(this);
		locationManager.addItemListener(this);
		circleManager.addItemListener(this);
		membersManager.addItemListener(this);
		membersManager.addListener(this);
		invitesManager.addListener(this);
		settingsManager.addItemListener(this);
		locationManager.addSyncListener(this);
		circleManager.addSyncListener(this);
		membersManager.addSyncListener(this);
		circleManager.addActiveCircleListener(this);
		gpsManager.addStatusListener(this);
		notificationsManager.addItemListener(this);
		// Any repository change reloads the selected friend's devices when the added, updated or
		// deleted items carry its network id. The whole circle list is then reloaded regardless.
		eventSubscription = DeviceRepository.getInstance().observeChanges().subscribe(changes -> {
            if (selectedFriend != null) {
                if (changes.hasAdded() && containsUserId(changes.getAdded(), selectedFriend.getNetworkId())) {
                    loadSelectedFriend();
                } else if (changes.hasUpdated() && containsUserId(changes.getUpdated(), selectedFriend.getNetworkId())) {
                    loadSelectedFriend();
                } else if (changes.hasDeleted() && containsUserId(changes.getDeleted(), selectedFriend.getNetworkId())) {
                    loadSelectedFriend();
                }
            }

            loadCircleUsers(circleManager.getActiveCircle());
        });
		// Location updates are handled by MyFamilyListAction, which is given this fragment.
		refreshSubscription = DeviceRepository.getInstance().observeLocations().subscribe(new MyFamilyListAction(this));		

		openMenuOnFirstStart();

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is cleared before the dialog is requested, so a recreated view in the same
		// instance does not show it again.
		if (showEmergency) {
			showEmergency = false;
			DeviceSosDialog.createForNotification(sosNotification)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new ShowSosDialogAction(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        IntentFilter locationFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The subscription has no handlers; only its lifetime, from onStart to onStop, is managed
        // here.
        locationSubscription = com.cantrowitz.rxbroadcast.RxBroadcast.fromBroadcast(activity, locationFilter).subscribe();

		// Reselects the owner on the map when the fragment becomes visible again with the owner
		// selected.
		if (selectedFriend != null && selectedFriend.isOwner()) {
			mapController.selectFriend(selectedFriend);
		}
	}

	/**
	 * Assigned in onStart, so onStop relies on onStart having run first.
	 */
	private Subscription locationSubscription;
	@Override
	public void onStop() {
		locationSubscription.unsubscribe();
		super.onStop();
		// resetMapUsers runs after super.onStop; its empty list is filtered out before it reaches
		// the map or strip.
		resetMapUsers();
	}

	/**
	 * Runs before onDestroy, so mapController is still non-null for release here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(providersReceiver);
		userManager.removeUserListener(this);
		locationManager.removeItemListener(this);	
		circleManager.removeItemListener(this);
		membersManager.removeItemListener(this);
		membersManager.removeListener(this);
		invitesManager.removeListener(this);
		settingsManager.removeItemListener(this);
		locationManager.removeSyncListener(this);
		circleManager.removeSyncListener(this);
		membersManager.removeSyncListener(this);
		circleManager.removeActiveCircleListener(this);
		gpsManager.removeStatusListener(this);
		notificationsManager.removeItemListener(this);

		if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }

        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }

		mapController.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Failed location states are cleared each time the page resumes, then map gestures are
		// re-enabled.
		mapUsersManager.resetFailedStates();

		mapController.enableGestures();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * startRefreshAnimation spins only while the location timer is scheduled. The presenter
	 * resumes and the member list reloads for the active circle.
	 */
	@Override
	public final void updateToolbar() {
		super.updateToolbar();
		if (isAdded()) {
            startRefreshAnimation();
            mapController.onResume();
			loadCircleUsers(circleManager.getActiveCircle());
        }
	}

	@Override
	public void onLoadEnd() {
		super.onLoadEnd();

		if (mapController != null) {
			mapController.onLoadFinished();
		}
	}

	@Override
	public FlagsBase getToolbarConfig() {
		// The refresh action is shown (selected) and clicks come here; a circle update forces the
		// bar to be rebuilt (showTitle).
		final ToolbarBuilder builder = new ToolbarBuilder().setType(ToolbarType.MENU).setRefreshIcon();
		builder.showTitle = isCircleUpdate;
		return builder.setSecondaryClickListener(this)
				.setSelected(true)
				.setFilter(new ToolbarItemBuilder().setScreenType(ListMode.MY_FAMILY).build())
				.build();
	}

	/**
	 * When the location timer is already scheduled, the icon spins for 1 s. Otherwise the button
	 * is disabled. Online, the user and circle are reloaded, the icon spins, the timer is
	 * scheduled and location is gathered or a warning is shown. Offline, the button is re-enabled,
	 * a no-connection warning is shown, and local location is still gathered when enabled. All
	 * members' last locations load in both cases.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.action_icon) {
			Analytics.logLocationRefresh(MenuScreen.DASHBOARD);
            resetMapUsers();
			// Read before anything schedules the timer, so the branch reflects a refresh that was
			// already running.
			boolean isTimerScheduled = LocationTimerManager.isTimerScheduled(getActivity());
			ControllersProvider.getInstance().getLocationController().loadAllMembersLastLocations();

			if (!isTimerScheduled) {
				Analytics.logEventEverywhere("refreshed dashboard");
				// Stays disabled until stopRefreshAnimation re-enables the icon.
				v.setEnabled(false);
				if (NetworkUtils.ensureConnected(activity)) {
					userManager.refreshCurrentUser();
					CircleManager circleController = ControllersProvider.getInstance().getCircleController();
					final CircleItem selectedCircle = circleController.getActiveCircle();
					if (selectedCircle != null) {
						circleController.loadCircle(selectedCircle.getNetworkId());
					}

					final boolean isLocationEnabled = locationManager.isLocationEnabled();
					locationManager.hasLocationPermission();
						if (refreshAnimation == null) {
							refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.infinite_clockwise_rotation);
						}
						v.startAnimation(refreshAnimation);

						// While the timer is scheduled, further clicks only spin briefly;
						// handleLocationUnavailable cancels it.
						LocationTimerManager.scheduleTimer(getActivity());
						if (isLocationEnabled) {
							locationManager.gatherDataFrom("refresh dashboard");
						} else {
							SnackbarHelper.showMessage(getActivity(), getString(R.string.location_services_disabled),
									2500, NoticeType.WARNING);
						}
						locationManager.loadCircleLocations();
				} else {
					v.setEnabled(true);
					SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection),
								2500, NoticeType.WARNING);
						if (locationManager.isLocationEnabled()) {
							locationManager.gatherDataFrom("refresh dashboard");
						} else {
						SnackbarHelper.showMessage(getActivity(), getString(R.string.location_services_disabled),
								2500, NoticeType.WARNING);
					}
				}
			} else {
				startRefreshAnimation();
				v.postDelayed(this::stopRefreshAnimation, 1000);
			}
		}
	}

	/**
	 * Emits an empty list, which the onCreate filter drops; only the debug log has an effect.
	 */
	private void resetMapUsers() {
		CrashLogger.logDebug("MapUpdate");
        friendsSubject.onNext(Collections.emptyList());
	}

	/**
	 * The callback takes a raw list from several controllers and dispatches on the type of its
	 * first element, so every list must hold a single type. The isAdded check sits inside the
	 * posted runnable because the fragment may detach before it runs.
	 */
	@Override
	public void onItemsChanged(final List items, Bundle data) {
        handler.post(() -> {
            if (!isAdded() || items.isEmpty()) {
                return;
            }
            Object item = items.get(0);
            // Invites for other circles are skipped. Each invite in the active circle becomes a
            // user whose LocationState is recorded as PENDING with 0.
            if (item instanceof InviteItem) {
                CircleItem activeCircle = circleManager.getActiveCircle();
                if (activeCircle != null) {
                    List<UserCard> apps = new ArrayList<>(items.size());
                    for (InviteItem appItem : (List<InviteItem>)items) {
                        if (appItem.getCircleId() == activeCircle.getNetworkId()) {
                            UserItem app = userManager.createUserFromInvite(appItem);
							mapUsersManager.putState(app.getUserId(), new LocationState(PinStatus.PENDING,
								0));
							apps.add(new UserCard(app, PinStatus.PENDING));
                        }
                    }
                }
            }
            else if (item instanceof LocationItem) {
                // Duplicate user ids collapse into a set. Ids outside the active circle are
                // skipped, for example items for users 5 and 9 with circle members [5] check only
                // 5. With no active circle, none are skipped.
                Set<Long> usersIds = AppUtils.getUserIds(items);
                for (long userId : usersIds) {
					if (circleManager.getActiveCircle() != null
							&& !circleManager.getActiveCircle().getUsersIds().contains(userId)) {
						continue;
					}
                    handleLocationUnavailable();
                }
                if (mapController != null) {
                    mapController.refreshMarkers();
                }
                loadCircleUsers(circleManager.getActiveCircle());
            } else if (item instanceof CircleItem) {
                CircleItem parceledCircle = (CircleItem) item;
                CircleItem activeCircle = circleManager.getActiveCircle();
                // Runs for every circle event before the add or delete branch and the update
                // branch are told apart.
                handleLocationUnavailable();
                if (activeCircle == null || parceledCircle.getNetworkId() != activeCircle.getNetworkId()) { // adding and deleting of circles
					if (activeCircle == null) {
						List<UserItem> userList = Collections.singletonList(userManager.getCurrentUser());
						if (isAdded()) {
						}
					}
					return;
				} else {    // updating of circles - changing of users set in active circle
					loadCircleUsers(parceledCircle);
					// Copied so that removing the current user leaves the circle untouched. For
					// example, members [3, 7] with current user 3 leave [7] and load family
					// locations; a one-member circle leaves an empty list and skips the load.
					List<Long> usersIds = new ArrayList<>(parceledCircle.getUsersIds());
					usersIds.remove(userManager.getCurrentUserId());
					if (!usersIds.isEmpty()) {
						locationManager.loadFamilyLocations();
					}
					if (isAdded() && isVisible()) {
						isCircleUpdate = true;
						refreshToolbar();
						isCircleUpdate = false;
					}
				}
			}
			else if (item instanceof CommentItem) {
			} else if (item instanceof AreaItem) {
                // Comment items are ignored, and area items make the presenter reload its areas.
                mapController.loadAreas();
            }
        });
	}

	@Override
	public void onCircleAdded(CircleItem added) {
        DeviceRepository.getInstance();
	}

	/**
	 * Users are taken in the map's iteration order. The strip is always updated, while the map is
	 * updated only when the first user is the owner.
	 */
	@Override
    public final void onLoaded(Map<Long, UserState> usersStates) {
        handler.post(() -> {
			List<UserItem> users = new ArrayList<>();
			for (UserState userState : usersStates.values()) {
				users.add(userState.user);
			}

			usersAdapter.updateUsers(users);
			if (mapController != null && !users.isEmpty() && users.get(0).isOwner()) {
				mapController.updateUsers(users);
			}
		});
    }

    @Override
    public final void onResult(final String error, Bundle data) {
		// The error text goes to MyFamilyErrorRunnable, which receives this fragment.
		handler.post(new MyFamilyErrorRunnable(this, error));
    }

    @Override
    public final void onSuccess(Bundle data) {
        handler.post(() -> {
			if (isAdded() && isPageSelected()) {
				SnackbarHelper.showMessage(activity, activity.getString(R.string.no_internet_connection),
						2500, NoticeType.WARNING);
			}
		});
    }

	@Override
	public void onError(int errorCode, String errorText, Bundle data) {
		// Errors are handled only while this page is selected, and the code is passed to
		// DismissProgressErrorRunnable.
		if (isPageSelected()) {
            handler.post(new DismissProgressErrorRunnable(this, errorCode));
        }
	}

	@Override
	public final boolean shouldShowDrawer() {
		return super.shouldShowDrawer();
	}

    @Override
    public final void onStateChanged(BillingResult result) {
    }

    @Override
    public final void onPermissionsChanged(Map<String, Boolean> permissions) {
        // The permission map is not read; hasPremium is queried again on the UI thread, and
        // locationEnabled changes only while the presenter exists.
        activity.runOnUiThread(() -> {
			final boolean permissionEnabled = gpsManager.hasPremium();
			if (mapController != null) {
				locationEnabled = permissionEnabled;
				mapController.setActive(locationEnabled);
			}
		});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            // 0 equals PackageManager.PERMISSION_GRANTED. An empty result array, as from a
            // cancelled request, falls through to the warning.
            if (grantResults.length > 0 && grantResults[0] == 0) {
				locationManager.gatherDataFrom("refresh dashboard");
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.location_permission_is_not_granted),
                        2500, NoticeType.WARNING);
            }
        }
    }

    @Override
    public final void onCircleChanged(CircleItem oldActiveCircle, CircleItem newActiveCircle) {
        // The old selection belongs to the previous circle. If the new circle is null,
        // loadCircleUsers returns without emitting.
        selectedFriend = null;
        DeviceRepository.getInstance();
		loadCircleUsers(newActiveCircle);
    }

	@Override
	public String getTitle() {
		return null;
	}

	@Override
    public final void onCirclesRefreshed() {
    }

	public final void onRefreshFinished() {
	}

	@Override
	public final void onSyncFinished(Bundle data) {
	}

	/**
	 * The current user id is read and the plus item enabled on the caller's thread; the list is
	 * built on an io thread. Each call starts its own Observable with no cancellation, so when
	 * calls overlap, lists reach friendsSubject in completion order.
	 */
	private synchronized void loadCircleUsers(CircleItem activeCircle) {
		if (activeCircle == null) {
			return;
		}

		final long currentUserId = userManager.getCurrentUser().getNetworkId();
		usersAdapter.enablePlusItem();
		Observable.fromCallable((Callable<List<FriendItem>>) () -> {
            Set<UserItem> userSet = userManager.getUsersByIds(activeCircle.getUsersIds());
            List<FriendItem> friends = new ArrayList<>(userSet);
            friends.addAll(invitesManager.getLinkInvitesForCircle(activeCircle.getNetworkId()));
            friends.addAll(membersManager.getInvitesForCircle(activeCircle.getNetworkId(), currentUserId));

            // Owners sort last and everyone else sorts by name with case-sensitive
            // String.compareTo. For example, owner "Ann", "Zed", "bob" and an unnamed invite give
            // [unnamed, "Zed", "bob", "Ann"]. A null entry compares equal to anything.
            Collections.sort(friends, (lhs, rhs) -> {
                if (lhs != null && rhs != null) {
                    if (lhs.isOwner() && rhs.isOwner()) {
                        return 0;
                    } else if (lhs.isOwner()) {
                        return 1;
                    } else if (rhs.isOwner()) {
                        return -1;
                    }
                    // A missing name, as on a link invite to someone not yet known, sorts first.
                    return (lhs.getFriendName() == null ? "" : lhs.getFriendName()).compareTo(rhs.getFriendName() == null ? "" : rhs.getFriendName());
                } else {
                    return 0;
                }
            });

            return friends;
        })
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
        .subscribe(friendsSubject::onNext);
	}

	@Override
	public void onChanged() {
        openMenuOnFirstStart();
	}

    @Override
    protected void onMapPrepare() {
        CrashLogger.logDebug(TAG);

		// Scroll, zoom, rotate and tilt gestures are all enabled once the map is prepared.
		UiSettings uiSettings = getGoogleMap().getUiSettings();
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);
    }

	@Override
	public void onInviteRemoved(long id) {

	}

	@Override
	public void onRemoveFailed() {
	}

    @Override
    public final void onFamilySelected(boolean center) {
        // Clears the selection so that repository changes stop reloading a single friend's
        // devices, then shows all markers.
        selectedFriend = null;
        mapController.showAllMarkers(center);
        refreshToolbar();
		if (isPageSelected()) {
			refreshToolbar();
		}
    }

    @Override
    public final void onPlusSelected() {
		// Opens the invite flow for whatever circle is active, including null.
		CircleItem circle = circleManager.getActiveCircle();
		navigationHost.addFragment(InviteTypesFragment.newInstance(circle));
    }

    @Override
    public final void onUserSelected(FriendItem friend, boolean immediate) {
        // Stored first so that repository change events keep this friend's devices current after
        // the initial load.
        selectedFriend = friend;
		loadSelectedFriend();
		mapController.selectFriendAnimated(friend, immediate);
    }

    @Override
    public final void onDeviceSelected(DeviceItem device) {
		// Remembers the tapped device and highlights its owner in the strip, without reloading
		// devices.
		startDeviceId = device.getDeviceId();
        UserItem user = userManager.getUserById(device.getUserId());
        usersAdapter.selectUser(user);
    }

    @Override
    public final void onUserSelected(UserItem user) {
		usersAdapter.selectUser(user);
    }

	/**
	 * The background part resets failed states and returns when no current user is found. With an
	 * active circle, it requests the current user's location and queues a UI task that clicks the
	 * refresh icon once on first start. Without a circle, nothing is queued and firstStartApp
	 * stays set for a later onChanged.
	 */
	private void openMenuOnFirstStart() {
		BackgroundExecutor.getInstance().execute(() -> {
			mapUsersManager.resetFailedStates();
			final CircleItem circle = circleManager.getActiveCircle();
			UserItem currentUserItem = userManager.findCurrentUser(true);
			if (currentUserItem == null) {
				return;
			}
			if (circle != null) {
				locationManager.getLocationForUser(currentUserItem.getNetworkId());
				// postAtFrontOfQueue runs this before messages already queued on the handler.
				handler.postAtFrontOfQueue(() -> {
                    if (isAdded()) {
                        if (firstStartApp) {
                            MainActivity ma = (MainActivity) getActivity();
                            Toolbar toolbar = ma.getToolbar();
                            if (toolbar != null) {
                                View rootView = toolbar.getRootView();
                                if (rootView != null) {
                                    View imageView = rootView.findViewById(R.id.action_icon);
                                    if (imageView != null) {
                                        imageView.performClick();
                                    }
                                }
                            }
                        }
                        firstStartApp = false;
                    }
                });
			}
		});
	}

	/**
	 * Spins and disables the icon only when the location timer is scheduled; otherwise nothing
	 * changes.
	 */
	private void startRefreshAnimation() {
		if (getActivity() != null) {
			final MainActivity mainActivity = (MainActivity) getActivity();
			Toolbar toolbar = mainActivity.getToolbar();
			if (toolbar != null) {
				View rootView = toolbar.getRootView();
				if (rootView != null) {
					View imageView = rootView.findViewById(R.id.action_icon);
					final boolean timerScheduled = LocationTimerManager.isTimerScheduled(getActivity());
					if (timerScheduled) {
						if (refreshAnimation == null) {
							refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.infinite_clockwise_rotation);
						}
						imageView.startAnimation(refreshAnimation);
						imageView.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Nothing happens once the user has rated; otherwise RateDialogHelper.onAppLaunched is called.
	 */
	private static void showRateDialog() {
		if (AppPreferences.getBoolean("USER_RATED_APP", false)) {
			return;
		}
		RateDialogHelper.onAppLaunched();
	}

	/**
	 * Acts only while this page is selected. It re-enables the icon, cancels the shared animation
	 * and reapplies the toolbar config through showOverlay. The receiver, the 1 s delay after a
	 * click, and handleLocationUnavailable call it.
	 */
	final void stopRefreshAnimation() {
		if (getActivity() != null && isPageSelected()) {
			final MainActivity mainActivity = (MainActivity) getActivity();
			Toolbar toolbar = mainActivity.getToolbar();
			if (toolbar != null) {
				View rootView = toolbar.getRootView();
				if (rootView != null) {
					final View imageView = rootView.findViewById(R.id.action_icon);
					if (imageView != null) {
						imageView.setEnabled(true);
						if (refreshAnimation != null) {
							refreshAnimation.cancel();
						}
					}
				}
			}
			navigationHost.showOverlay(getToolbarConfig());
		}
	}

	@Override
	protected void onMapStateUpdated() {
		// The page is shown on the shared map, which is ready now: the presenter may draw on it.
		mapController.onMapLoaded();
		mapController.attachListeners();
	}

	@Override
	protected void onMapCleared() {
		mapController.detachListeners();
	}

	private void handleLocationUnavailable() {
		// A refresh counts as finished when no state is outdated and the current user is not
		// updating. Then the spinner stops, the timer is cancelled and the rate dialog may appear.
		if (!mapUsersManager.hasOutdatedStates() && !mapUsersManager.isUpdating(userManager.getCurrentUser().getNetworkId())) {
			stopRefreshAnimation();
			LocationTimerManager.cancelTimer(activity);
			showRateDialog();
		}
	}

	/**
	 * Devices are looked up by the friend's network id and delivered on the main thread to
	 * MyFamilyRefreshAction; failures are only logged.
	 */
	private void loadSelectedFriend() {
        if (selectedFriend == null) {
            return;
        }

        DeviceRepository.getInstance().getDevicesByUser(selectedFriend.getNetworkId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyFamilyRefreshAction(this), throwable -> Timber.e(throwable, "Failed to load devices"));
	}

	final void clearStartDeviceId() {
		// The device id is kept when the fragment is detached or no friend is selected.
		if (isAdded() && selectedFriend != null) {
			startDeviceId = null;
		}
	}
}

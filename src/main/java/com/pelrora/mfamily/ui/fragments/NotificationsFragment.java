/*
 * Shows the notification feed for one chosen circle or for all circles, with a list of tips above
 * it, and opens the matching screen when a notification is tapped. The notification center pushes
 * collections into onNotificationsReceived, which fills the adapter. The location, alert and
 * transition controllers report back through onItemsChanged, onSyncFinished, onSuccess and
 * onError, which clear pending flags and release the progress dialog. Listeners are registered in
 * onCreateView and removed in onDestroyView, and the provider broadcast subscription runs from
 * onStart to onStop. One shared progress dialog stays up while progressPending is set, and
 * pendingLocationId names a check-in the screen is still waiting for before it navigates.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.AlertController;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CircleTransitionSync;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.IdMapCallback;
import com.pelrora.mfamily.chat.InviteCallback;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.NotificationCenter;
import com.pelrora.mfamily.chat.NotificationsCallback;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.PopularPlacesManager;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.MIUIHelpActivity;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.BooleanListener;
import com.pelrora.mfamily.ui.adapters.CircleItemState;
import com.pelrora.mfamily.ui.adapters.NotificationAdapter;
import com.pelrora.mfamily.ui.adapters.NotificationListener;
import com.pelrora.mfamily.ui.adapters.TipAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.adapters.listitem.NotificationTip;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment;
import com.pelrora.mfamily.ui.fragments.places.PlacesScreen;
import com.pelrora.mfamily.ui.fragments.places.SharePlaceFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.ui.views.ClickListener2;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.DebouncedItemClickListener;
import com.pelrora.mfamily.ui.views.ListMode;
import com.pelrora.mfamily.ui.views.NoDisplayedDataView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarItemBuilder;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func0;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Implements many listener interfaces so that one instance can be handed to the controllers, the
 * adapter, the toolbar filter, the notification center and the refresh layout. Each callback below
 * is wired up in onCreate or onCreateView and unwired in onDestroyView or onDestroy.
 */
public class NotificationsFragment extends MvpCompatTitleFragment implements View.OnClickListener, ItemListener, SyncListener, PermissionListener,
        NotificationsCallback, NotificationListener, BooleanListener, ClickListener2, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Used as the only argument of every CrashLogger call in this class.
     */
    static final String TAG = "NotificationsFragment";

    /**
     * Host activity, cast in onCreate and registered as the notification center's badge listener;
     * set to null in onDestroyView.
     */
    private IdMapCallback idMapCallback;
    /**
     * Network id of the circle whose notifications are shown, or -2 for all circles. It is
     * resolved through getSelectedCircleId and handed to the adapter, the toolbar filter and
     * markCircleViewed.
     */
    long selectedCircleId;
    /**
     * Notification picked by a long press. It is held until the delete confirmation runs, then
     * cleared.
     */
    NotificationItem longClickedItem;
    /**
     * Subscription to location-provider change broadcasts, opened in onStart and closed in onStop.
     */
    private rx.Subscription providersSubscription;
    private RecyclerView tipsList;
    private TipAdapter tipAdapter;
    ListView notificationsList;
    /**
     * Shown in place of the list when there are no notifications; see onNotificationsReceived and
     * onToggled.
     */
    NoDisplayedDataView emptyView;
    SwipyRefreshLayout refreshLayout;
    NotificationAdapter adapter;
    /**
     * One dialog reused across view recreation. It is shown when the view is created, while a
     * missed check-in loads, and while a popular-place upload runs. Its dismiss listener resets
     * pendingLocationId and progressPending.
     */
    AutoDismissDialog progressDialog;
    /**
     * Built once. Its message is replaced on each onClick so it can name the selected circle.
     */
    private MaterialDialog clearAllDialog;
    /**
     * Every controller is taken once, at construction, from the shared ControllersProvider.
     */
    UserManager userController = ControllersProvider.getInstance().getUserController();
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
    LocationController locationController = ControllersProvider.getInstance().getLocationController();
    private AlertController alertController = ControllersProvider.getInstance().getAlertController();
    AreaController areaController = ControllersProvider.getInstance().getAreaController();
    private CircleTransitionSync transitionSync = ControllersProvider.getInstance().getCircleTransitionSync();
    NotificationCenter notificationCenter = ControllersProvider.getInstance().getNotificationCenter();
    private PurchaseManager purchaseManager = ControllersProvider.getInstance().getSettingsController();
    PopularPlacesManager popularPlacesManager = ControllersProvider.getInstance().getPopularPlacesManager();
    /**
     * Cached premium status, read in onCreate and refreshed in onPermissionsChanged. It decides
     * whether a geofencing alert about a user who is not always unlocked may open.
     */
    boolean hasPremium = false;
    /**
     * There is one flag per history source that onRefresh pages back through. A flag is set when
     * its range request goes out and cleared when handleLoadResult gets a bundle carrying that
     * source's MORE_..._FOR_NOTIFICATIONS key. While any flag is true, new pulls are ignored.
     */
    private boolean checkinsPending = false;
    private boolean alertsPending = false;
    private boolean transitionsPending = false;
    private boolean ownerTransitionsPending = false;
    /**
     * Set once all history loads finish, so that the next adapter change scrolls the list by one
     * item.
     */
    boolean pendingScroll = false;
    /**
     * While true, dismissProgress leaves the dialog up. It holds the dialog while a check-in
     * needed for navigation is still being fetched.
     */
    boolean progressPending = false;
    /**
     * Network id of a check-in the screen is waiting for before it opens the family screen, or -1
     * when nothing is awaited. onItemsChanged compares each arriving location against it.
     */
    long pendingLocationId = -1;
    /**
     * Last value passed to onToggled. It sets the toolbar's selected state through
     * getToolbarConfig.
     */
    private boolean isEmpty = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must implement IdMapCallback, because it is stored and later registered as the
        // badge listener. A wrong host therefore fails here, at creation.
        if (!(getActivity() instanceof IdMapCallback)) {
            throw new IllegalArgumentException("Activity must implement NotificationsByCirclesCountChangedListener");
        }

        idMapCallback = (IdMapCallback) getActivity();
        // Premium status is read once here, and this fragment subscribes for status changes; the
        // matching removal is in onDestroy.
        hasPremium = purchaseManager.hasPremium();
        purchaseManager.addStatusListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing progressPending first makes dismissProgress really close a showing dialog. Its
        // dismiss listener then also resets pendingLocationId, so the wait does not survive a
        // pause.
        progressPending = false;
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being on screen counts as viewing the selected circle's notifications.
        notificationCenter.markCircleViewed(selectedCircleId);

        // A notification opened from outside can leave a check-in id behind. If that check-in is
        // already stored, the family screen opens at once. If not, the dialog is held until
        // onItemsChanged sees the id arrive. For example, id 42 not found sets progressPending; a
        // later batch holding location 42 releases it and navigates.
        pendingLocationId = notificationCenter.takePendingNotificationId();
        if (pendingLocationId != -1) {
            LocationItem locationItem = (LocationItem) locationController.findByNetworkId(pendingLocationId);
            if (locationItem != null) {
                pendingLocationId = -1;
                openFamilyForLocation(locationItem);
            }
            else {
                progressPending = true;
                progressDialog.show();
            }
        }
        buildTips();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.notifications_fragment, container, false);
        FlurryAgent.logEvent("notifications_screen");

        // A freshly created view has no history loads in flight and starts out empty, so the flags
        // from an earlier view are reset.
        checkinsPending = false;
        alertsPending = false;
        transitionsPending = false;
        ownerTransitionsPending = false;
        isEmpty = true;

        // The dialog fields outlive the view, so each dialog is built only the first time a view
        // is created.
        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(getActivity())
                    .setIcon(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCancelable(true)
                    .setAutoDismiss(false)
                    .build();
            // Dismissing the dialog, whether the user cancels it or code closes it, abandons any
            // awaited check-in and removes the hold.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pendingLocationId = -1;
                    progressPending = false;
                }
            });
        }

        if (clearAllDialog == null) {
            clearAllDialog = new DialogBuilder(getActivity())
                    .setTitle(R.string.clear_all)
                    .setMessage(getString(R.string.are_you_sure_want_to_clear_all))
                    .setPositiveText(R.string.clear)
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -2 selects the notifications of all circles
                            if (selectedCircleId == -2L) {
                                // In all-circles mode the adapter is emptied at once and null is
                                // passed to dismiss everything. Otherwise only the ids the adapter
                                // currently holds are dismissed.
                                adapter.reset();
                                notificationCenter.dismissNotifications((Set) null);
                            } else {
                                notificationCenter.dismissNotifications(adapter.getNotificationIds());
                            }
                        }
                    })
                    .build();
        }
        // Stays up until the first onNotificationsReceived calls dismissProgress.
        progressDialog.show();

        notificationsList = (ListView) rootView.findViewById(R.id.notifications_list);
        emptyView = (NoDisplayedDataView) rootView.findViewById(R.id.no_notifications);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // Turns the colour resource ids into colour values for the refresh spinner; with the
        // single entry, the spinner is white.
        int[] colorIds = {R.color.white};
        Resources resources = refreshLayout.getResources();
        int[] colors = new int[colorIds.length];
        for (int index = 0; index < colorIds.length; index++) {
            colors[index] = resources.getColor(colorIds[index]);
        }
        refreshLayout.setColorSchemeColors(colors);

        // The circle is resolved before the adapter is built, because the adapter is created with
        // it.
        selectedCircleId = getSelectedCircleId();
        adapter = new NotificationAdapter(getActivity(), new ArrayList<NotificationItem>(), this, selectedCircleId);
        adapter.setListener(this);
        notificationsList.setAdapter(adapter);
        notificationsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // handleLoadResult sets pendingScroll when a pull finishes. On the next data change the
        // list scrolls by one item. The scroll is posted so it runs after the change currently
        // being handled.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notificationsList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingScroll) {
                            pendingScroll = false;
                            notificationsList.smoothScrollByOffset(1);
                        }
                    }
                });
            }
        });
        // A tap on an item that has a payload marks it read if needed, then opens a screen chosen
        // by notification type. Items with no notification or no payload do nothing.
        notificationsList.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int pos) {
                NotificationItem notificationItem = (NotificationItem) adapter.getItem(pos);
                if (notificationItem != null) {
                    Item item = notificationItem.getItem();
                    if (item != null) {
                        if (!notificationItem.isNotificationRead()) {
                            notificationCenter.onNotificationRead(notificationItem.getId());
                        }

                        switch (notificationItem.getNotificationType()) {
                            case INVITATION:
                                // The payload's network id becomes the only invitation id, with an
                                // empty branch-invite list.
                                navigationHost.addFragment(InvitationsFragment.newInstance(
                                        new ArrayList<>(Collections.singletonList(item.getNetworkId())),
                                        new ArrayList<BranchInviteItem>(),
                                        FromSourceType.FROM_NOTIFICATION));
                                break;
                            case CHECK_IN:
                                UserItem user = notificationItem.getUser();
                                // Needs both the user and the stored check-in, and treats user id
                                // 0 as no user. It switches to the history screen and then pushes
                                // that user's history on top.
                                LocationItem lastLocationForUser = (LocationItem) locationController.findByNetworkId(notificationItem.getNotificationItemId());
                                if (user == null || lastLocationForUser == null || user.getId() == 0) {
                                    return;
                                }
                                navigationHost.switchScreen(Screen.LOCATION_HISTORY, true);
                                navigationHost.addFragment(LocationHistoryFragment.newInstance(user));
                                break;
                            case GEOFENCING_ALERT:
                                AreaItem areaItem;
                                AlertItem alertItem;
                                item = notificationItem.getItem();
                                user = notificationItem.getUser();
                                // Stops when the user is missing, has id 0 or belongs to no
                                // circle. For a user who is not always unlocked while premium is
                                // off, it shows the upgrade dialog and stops only when
                                // findCircleWithUser returns Long.MIN_VALUE; otherwise it goes on.
                                if (user == null || user.getId() == 0) {
                                    return;
                                } else if (!circleManager.isUserInAnyCircle(user.getNetworkId())) {
                                    return;
                                } else if (!user.isAlwaysUnlocked() && !hasPremium) {
                                    long circleId = circleManager.findCircleWithUser(user.getNetworkId());
                                    if (circleId == Long.MIN_VALUE) {
                                        AppUtils.showUpgradeDialog(getActivity(), StringUtils2.getStringWithCount(getActivity(), R.string.need_upgrade_to_premium_dialog_text), DialogButtons.DEFAULT);
                                        return;
                                    }
                                }
                                if (item != null) {
                                    alertItem = (AlertItem) item;
                                    CrashLogger.logDebug(TAG);
                                    // These three alert types open the family screen for the user,
                                    // but only when that user has a known location.
                                    switch (alertItem.getTransitionType()) {
                                        case DID_NOT_ARRIVE:
                                        case DID_NOT_LEAVE:
                                        case LEFT_EARLY:
                                            lastLocationForUser = locationController.getLocationForUser(user.getUserId());
                                            if (lastLocationForUser == null) {
                                                return;
                                            }

                                            navigationHost.openScreen(Screen.MY_FAMILY,
                                                    MyFamilyFragment.newInstanceForUser(user.getUserId(), null));
                                            return;

                                        default:
                                            // A popular-place alert opens a preview of that place.
                                            // Any other alert opens the family screen focused on
                                            // the alert's device when its area is stored. If the
                                            // lookup finds nothing, control falls through to the
                                            // last-location check below.
                                            if (alertItem.getPlaceType() == SuggestionType.POPULAR_PLACE) {
                                                PopularPlace place = popularPlacesManager.getPlaceById(alertItem.getAreaId());
                                                if (place != null) {
                                                    navigationHost.addFragment(PreviewAlertFragment.newInstance(place, alertItem));
                                                    return;
                                                }
                                            } else {
                                                areaItem = (AreaItem) areaController.findByNetworkId(alertItem.getAreaId());
                                                if (areaItem != null) {
                                                    navigationHost.openScreen(Screen.MY_FAMILY,
                                                            MyFamilyFragment.newInstanceForUser(user.getUserId(), alertItem.getDeviceId()));
                                                    return;
                                                }
                                            }

                                            lastLocationForUser = locationController.getLocationForUser(user.getUserId());
                                            if (lastLocationForUser == null) {
                                                return;
                                            }
                                            navigationHost.openScreen(Screen.MY_FAMILY,
                                                    MyFamilyFragment.newInstanceForUser(user.getUserId(), null));
                                            return;

                                    }
                                }
                                // A geofencing notification with no payload opens nothing.
                                return;
                            case CHECK_IN_COMMENT:
                                // If the commented check-in is not stored yet, it is fetched with
                                // LOAD_MISSED_CHECKIN and the dialog is held. The hold ends when
                                // onItemsChanged finds the id, or when handleLoadResult sees that
                                // flag on success or error. For example, check-in 77 missing sets
                                // pendingLocationId to 77 before loadNewCheckins.
                                CommentItem commentItem = (CommentItem) item;
                                if (commentItem == null) {
                                    return;
                                }
                                LocationItem locationItem = (LocationItem) locationController.findByNetworkId(commentItem.getCheckinId());
                                if (locationItem == null) {
                                    progressPending = true;
                                    pendingLocationId = commentItem.getCheckinId();
                                    progressDialog.show();

                                    final Bundle bundle = new Bundle();
                                    bundle.putBoolean("LOAD_MISSED_CHECKIN", true);
                                    locationController.loadNewCheckins(bundle);
                                } else {
                                    openFamilyForLocation(locationItem);
                                }
                                break;
                            case CIRCLE_TRANSITION:
                                CircleTransitionItem transitionItem;
                                Item circleTransitionItem = notificationItem.getItem();
                                if (circleTransitionItem != null) {
                                    transitionItem = (CircleTransitionItem) circleTransitionItem;
                                    // The transition's circle becomes active only if the current
                                    // user belongs to it and it is found. The family screen opens
                                    // for the transition's user in either case. With no payload,
                                    // the code just switches to the family screen.
                                    final List<Long> circles = userController.getCurrentUser().getCircles();
                                    if (circles.contains(transitionItem.getCircleId())) {
                                        CircleItem circle = circleManager.findCircleById(transitionItem.getCircleId());
                                        if (circle != null) {
                                            circleManager.setActiveCircle(circle);
                                        }
                                    }

                                    navigationHost.openScreen(Screen.MY_FAMILY,
                                            MyFamilyFragment.newInstanceForUser(transitionItem.getUserId(), null));
                                } else {
                                    navigationHost.switchScreen(Screen.MY_FAMILY, true);
                                }
                                break;
                            case BRANCH_INVITATION:
                                // The payload becomes the only branch invite, with an empty list
                                // of plain invitation ids.
                                navigationHost.addFragment(InvitationsFragment.newInstance(
                                        new ArrayList<Long>(),
                                        new ArrayList<>(Collections.singletonList((BranchInviteItem) notificationItem.getItem())),
                                        FromSourceType.FROM_NOTIFICATION
                                ));
                                break;

                            // A task reminder falls through to the task case, so both open the
                            // to-do list with the payload's local id and network id.
                            case TASK_REMINDER:

                            case TASK:
                                Item in = notificationItem.getItem();
                                navigationHost.addFragment(TodoListFragment.newInstance(false, in.getId(), in.getNetworkId()));
                                break;

                            case SOS_NOTIFICATION:
                                // An SOS with no device id opens the family screen for the sending
                                // user, but only when that user has a location. One with a device
                                // id builds the device dialog through an Observable and shows it
                                // when it is emitted.
                                SosNotification sosNotification = (SosNotification) notificationItem.getItem();
                                if (TextUtils.isEmpty(sosNotification.getDeviceId())) {
                                    final UserItem userById = userController.getUserById(sosNotification.getUserId());
                                    if (userById != null) {
                                        LocationItem lastLocationForUser1 = locationController.getLocationForUser(userById.getNetworkId());
                                        if (lastLocationForUser1 != null) {
                                            navigationHost.openScreen(Screen.MY_FAMILY,
                                                    MyFamilyFragment.newInstanceForUser(userById.getUserId(), null));
                                        }
                                    }

                                } else {

                                    DeviceSosDialog.createForNotification(sosNotification)
                                            .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new rx.functions.Action1<DeviceSosDialog>() {
                                                @Override
                                                public void call(final DeviceSosDialog deviceSosDialog) {
                                                    deviceSosDialog.show(getActivity().getSupportFragmentManager(), "device_sos_dialog");
                                                }
                                            });
                                }
                                break;

                        }
                    }
                }
            }
        });

        // Asks for confirmation before deleting one notification, keeping the chosen item in a
        // field for the confirm listener. Returning true consumes the long press.
        notificationsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                longClickedItem = (NotificationItem) adapter.getItem(position);
                new DialogBuilder(activity)
                        .setMessage(getString(R.string.delete_notification))
                        .setPositiveText(R.string.delete)
                        .setPositiveListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                notificationCenter.dismissNotification(longClickedItem.getId());
                                longClickedItem = null;
                            }
                        })
                        .build()
                        .show();
                return true;
            }
        });

        // Tips use their own RecyclerView. The list is filled by refreshTips, not by onCreateView.
        tipsList = (RecyclerView) rootView.findViewById(R.id.tips_list);
        tipAdapter = new TipAdapter(getContext());
        tipsList.setLayoutManager(new LinearLayoutManager(getContext()));
        tipsList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.notifications_tips_divider, 0));
        tipsList.setAdapter(tipAdapter);

        // Each registration here is undone in onDestroyView. Through them the controllers call
        // back into onNotificationsReceived, onItemsChanged and the sync callbacks.
        notificationCenter.addNotificationListener(this);
        notificationCenter.addBadgeListener(idMapCallback);
        locationController.addItemListener(this);
        locationController.addSyncListener(this);
        alertController.addItemListener(this);
        alertController.addSyncListener(this);
        transitionSync.addItemListener(this);
        transitionSync.addSyncListener(this);

        // Tips are rebuilt each time the popular-places subject emits. Binding to DESTROY_VIEW
        // ends the subscription together with the view, and errors are only logged.
        popularPlacesManager.getPlacesSubject()
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<PopularPlace>>() {
                    @Override
                    public void call(final List<PopularPlace> popularPlaces) {
                        refreshTips();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        CrashLogger.logInfo(TAG);
                    }
                });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tips are refreshed on start and on every provider-change broadcast, because the
        // location-settings tip depends on hasDisabledProvider.
        refreshTips();
        IntentFilter filter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        providersSubscription = com.cantrowitz.rxbroadcast.RxBroadcast.fromBroadcast(activity, filter).subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(final Intent intent) {
                refreshTips();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                CrashLogger.logInfo(TAG);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the subscription opened in onStart.
        providersSubscription.unsubscribe();
    }

    /**
     * buildTips runs on the io scheduler, and its list goes to the tip adapter on the main thread.
     * Errors go to NotificationsStaticAction.instance.
     */
    final void refreshTips() {
        Observable.defer(() -> Observable.just(buildTips()))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<NotificationTip>>() {
                    @Override
                    public void call(final List<NotificationTip> notificationTips) {
                        tipAdapter.setTips(notificationTips);
                    }
                }, NotificationsStaticAction.instance);
    }

    /**
     * Static, so it can be called with no fragment instance at hand.
     */
    static void logInfo() {
        CrashLogger.logInfo(TAG);
    }

    @Override
    public final String getTitle() {
        return AppUtils.getResourceString(R.string.notifications_title);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // The selected state follows !isEmpty, so it changes whenever onToggled runs. The
        // notification-mode filter is single-select and marks selectedCircleId; device taps reach
        // onDeviceClick and the secondary action reaches onClick.
        ToolbarBuilder builder = new ToolbarBuilder().setType(ToolbarType.MENU);
        builder.showTitle = true;
        return builder.setSelected(!isEmpty).setActionText(getString(R.string.delete_all)).setSecondaryClickListener(this)
                .setFilter(
                        new ToolbarItemBuilder()
                                .setScreenType(ListMode.NOTIFICATION)
                                .setMultiSelect(false)
                                .setDeviceClickListener(this)
                                .setSelectedDeviceId(selectedCircleId)
                                .build()
                )
                .build();
    }

    @Override
    public final void onNotificationsReceived(final Collection<NotificationItem> notifications) {
        // Posted to the handler, and skipped if the fragment is no longer added by then. An empty
        // collection clears the adapter, shows the empty view and disables pull refresh; a
        // non-empty one shows the list. Either way the collection goes to addAll, the held
        // progress is released unless progressPending, and the circle is marked viewed only while
        // this page is selected and resumed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (notifications.size() == 0) {
                    adapter.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    notificationsList.setVisibility(View.GONE);
                    refreshLayout.setEnabled(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    notificationsList.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(true);
                }
                adapter.addAll(notifications);
                adapter.notifyDataSetChanged();
                dismissProgress();
                if (isPageSelected() && isResumed()) {
                    notificationCenter.markCircleViewed(selectedCircleId);
                }
            }
        });
    }

    final void dismissProgress() {
        // Closes the dialog only when it exists, is showing and nothing holds it. Callers that
        // must force it closed, such as onPause and onDestroyView, clear progressPending first.
        if (progressDialog != null && progressDialog.isShowing() && !progressPending) {
            progressDialog.dismiss();
        }
    }

    private void openFamilyForLocation(LocationItem locationItem) {
        // Resolves the check-in's owner. A missing user, or one with id 0, means nothing opens.
        UserItem user = userController.getUserById(locationItem.getUserId());
        if (user == null || user.getId() == 0) {
            return;
        }
        navigationHost.openScreen(Screen.MY_FAMILY,
                MyFamilyFragment.newInstanceForUser(user.getUserId(), null));
    }

    @Override
    public final void onPermissionsChanged(Map<String, Boolean> permissions) {
        // Re-reads premium status so later geofencing taps use the current value.
        hasPremium = purchaseManager.hasPremium();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes every registration made in onCreateView so the controllers stop calling into the
        // old view. The adapter and host callback are then dropped, and onDeviceClick guards
        // against the null adapter.
        notificationCenter.removeNotificationListener(this);
        notificationCenter.removeBadgeListener(idMapCallback);
        locationController.removeItemListener(this);
        locationController.removeSyncListener(this);
        alertController.removeItemListener(this);
        alertController.removeSyncListener(this);
        transitionSync.removeItemListener(this);
        transitionSync.removeSyncListener(this);
        refreshLayout.setOnRefreshListener(null);
        // As in onPause, the hold is cleared so the dialog really closes.
        progressPending = false;
        dismissProgress();
        adapter.clear();
        adapter.setListener(null);
        adapter = null;
        idMapCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addStatusListener call in onCreate.
        purchaseManager.removeStatusListener(this);
    }

    @Override
    public final void onToggled(boolean open) {
        // true shows the empty view and hides the list; false does the reverse. The value is kept
        // in isEmpty, and the toolbar is rebuilt only while this page is selected.
        isEmpty = open;
        if (open) {
            emptyView.setVisibility(View.VISIBLE);
            notificationsList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            notificationsList.setVisibility(View.VISIBLE);
        }
        if (isPageSelected()) {
            refreshToolbar();
        }
    }

    @Override
    public final void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull loads one more page of older history for each of four sources. It is ignored
        // entirely while any earlier page is still in flight.
        if (alertsPending || checkinsPending || transitionsPending || ownerTransitionsPending) {
            return;
        }

        // alerts
        int minTime = userController.getCurrentUser().getEarliestJoiningTime();
        // Each source keeps a time mark in preferences, in seconds, that defaults to now. A mark
        // at or before the user's earliest joining time means the source is exhausted and stays
        // idle. Otherwise the request covers seven days (604800 s) back from the mark, but never
        // past the joining time. Example: mark 2,000,000 and joining time 1,500,000 give 2,000,000
        // − 604,800 = 1,395,200, raised by max to 1,500,000.
        int alertsSinceTime = AppPreferences.getInt("EARLIER_THAN_ALERT_TIME",
                AppPreferences.getCurrentTimeSeconds());
        if (alertsSinceTime <= minTime) {
            alertsPending = false;
        } else {
            final int maxTime = Math.max(alertsSinceTime - 604800, minTime);
            Bundle bundle = new Bundle();
            // The flag travels with the request and comes back in the completion bundle. It tells
            // handleLoadResult which pending flag to clear.
            bundle.putBoolean("MORE_ALERTS_FOR_NOTIFICATIONS", true);
            alertController.syncRange(alertsSinceTime, maxTime, bundle);
            alertsPending = true;
        }

        // checkins
        int checkinsSinceTime = AppPreferences.getInt("EARLIER_THAN_CHECKIN_TIME",
                AppPreferences.getCurrentTimeSeconds());
        if (checkinsSinceTime <= minTime) {
            checkinsPending = false;
        } else {
            final int maxTime = Math.max(checkinsSinceTime - 604800, minTime);
            Bundle bundle = new Bundle();
            bundle.putBoolean("MORE_CHECKINS_FOR_NOTIFICATIONS", true);
            // Check-ins use the same mark and seven-day window, through the location controller.
            locationController.loadCheckinsRange(checkinsSinceTime, maxTime, bundle);
            checkinsPending = true;
        }

        // transitions
        int transitionsSinceTime = AppPreferences.getInt("EARLIER_THAN_TRANSITION_TIME",
                AppPreferences.getCurrentTimeSeconds());
        if (transitionsSinceTime <= minTime) {
            transitionsPending = false;
        } else {
            final int maxTime = Math.max(transitionsSinceTime - 604800, minTime);
            Bundle bundle = new Bundle();
            bundle.putBoolean("MORE_TRANSITIONS_FOR_NOTIFICATIONS", true);
            // The false and true arguments separate this transition load from the owner-transition
            // load below. Each has its own mark, bundle key and pending flag.
            transitionSync.loadTransitions(transitionsSinceTime, maxTime, false, bundle);
            transitionsPending = true;
        }

        int ownerTransitionsSinceTime = AppPreferences.getInt("EARLIER_THAN_OWNER_TRANSITION_TIME",
                AppPreferences.getCurrentTimeSeconds());
        if (ownerTransitionsSinceTime <= minTime) {
            ownerTransitionsPending = false;
        } else {
            final int maxTime = Math.max(ownerTransitionsSinceTime - 604800, minTime);
            Bundle bundle = new Bundle();
            bundle.putBoolean("MORE_OWNER_TRANSITIONS_FOR_NOTIFICATIONS", true);
            transitionSync.loadTransitions(ownerTransitionsSinceTime, maxTime, true, bundle);
            ownerTransitionsPending = true;
        }

        // The spinner shows only if at least one request went out. When all four sources are
        // exhausted it stays off.
        refreshLayout.setRefreshing(alertsPending || checkinsPending || transitionsPending || ownerTransitionsPending);
    }

    @Override
    public final void onItemsChanged(List items, Bundle bundle) {
        // Acts only while a check-in is awaited and the batch is non-empty, and only for batches
        // whose SENSOR_ITEM_TYPE is LocationItem.
        if (pendingLocationId == -1 || items == null || items.size() == 0) {
            return;
        }

        Class type = (Class) bundle.getSerializable("SENSOR_ITEM_TYPE");
        if (!type.equals(LocationItem.class)) {
            return;
        }

        final List<LocationItem> list = (List<LocationItem>) items;
        for (final LocationItem locationItem : list) {
            // When the awaited id is in the batch, work moves to the handler. progressPending is
            // cleared before the isAdded check, so a detached fragment still drops the hold.
            // Dismissing the dialog then resets pendingLocationId through its listener.
            if (locationItem.getNetworkId() == pendingLocationId) {
                handler.post(() -> {
                    progressPending = false;
                    if (!isAdded()) {
                        return;
                    }
                    dismissProgress();
                    openFamilyForLocation(locationItem);
                });
                break;
            }
        }

    }

    @Override
    public final void onSyncFinished(Bundle bundle) {
        // A sync finish is not a range load, so no missed check-in is released here; only the
        // history flags are handled.
        handleLoadResult(bundle, false);
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        // Success and error are handled the same way. A failed page therefore also clears its
        // pending flag, and the user can pull again.
        handleLoadResult(bundle, true);
    }

    @Override
    public final void onError(int errorCode, String error, Bundle bundle) {
        handleLoadResult(bundle, true);
    }

    private void handleLoadResult(Bundle bundle, boolean isLoadRange) {
        // A null bundle is ignored.
        if (bundle == null) {
            return;
        }

        if (isLoadRange) {
            // A finished or failed missed-check-in fetch releases the hold from the tap handler,
            // on the handler thread.
            boolean missedCheckin = bundle.getBoolean("LOAD_MISSED_CHECKIN");
            if (missedCheckin) {
                handler.post(() -> {
                    progressPending = false;
                    if (!isAdded()) {
                        return;
                    }
                    dismissProgress();
                });
            }
        }

        // Bundles that carry none of the four history keys belong to other loads and stop here.
        if (!bundle.getBoolean("MORE_CHECKINS_FOR_NOTIFICATIONS") &&
                !bundle.getBoolean("MORE_ALERTS_FOR_NOTIFICATIONS") &&
                !bundle.getBoolean("MORE_TRANSITIONS_FOR_NOTIFICATIONS") &&
                !bundle.getBoolean("MORE_OWNER_TRANSITIONS_FOR_NOTIFICATIONS")) {
            return;
        }

        // Each key present clears its own flag, so the four pages can finish in any order.
        if (bundle.getBoolean("MORE_CHECKINS_FOR_NOTIFICATIONS")) {
            checkinsPending = false;
        }
        if (bundle.getBoolean("MORE_ALERTS_FOR_NOTIFICATIONS")) {
            alertsPending = false;
        }
        if (bundle.getBoolean("MORE_TRANSITIONS_FOR_NOTIFICATIONS")) {
            transitionsPending = false;
        }
        if (bundle.getBoolean("MORE_OWNER_TRANSITIONS_FOR_NOTIFICATIONS")) {
            ownerTransitionsPending = false;
        }

        // Waits for the last page. For example, if alerts and check-ins were requested and only
        // the alerts bundle has arrived, checkinsPending is still true and the method returns.
        if (alertsPending || checkinsPending || transitionsPending || ownerTransitionsPending) {
            return;
        }

        // Once every page is in, the spinner stops after 500 ms, and pendingScroll makes the next
        // list change scroll by one item.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
                pendingScroll = true;
            }
        });
    }

    @Override
    public final void onStateChanged(final BillingResult newState) {
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        // Acts only when the resolved selection differs from the field. It then updates the
        // toolbar and adapter to the new circle and marks that circle viewed.
        if (selectedCircleId != getSelectedCircleId()) {
            selectedCircleId = getSelectedCircleId();
            refreshToolbar();
            adapter.setCircleId(selectedCircleId);
            adapter.notifyDataSetChanged();
            notificationCenter.markCircleViewed(selectedCircleId);
        }
    }

    @Override
    public final void onDeviceClick(final CircleItemState state) {
        // A locked entry selects all circles (-2); any other entry selects the tapped circle's
        // network id.
        if (state.isLocked()) {
            selectedCircleId = -2L;
        } else {
            selectedCircleId = state.getCircle().getNetworkId();
        }
        // The choice is stored and then read back through getSelectedCircleId, which may replace
        // it. For example, if 1 is stored and the user has no other circle members, the active
        // circle's id is shown instead.
        AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", selectedCircleId);
        selectedCircleId = getSelectedCircleId();
        // The adapter may already be null after onDestroyView, so this update is skipped then.
        if (adapter != null) {
            adapter.setCircleId(selectedCircleId);
            adapter.notifyDataSetChanged();
        }
        notificationCenter.markCircleViewed(selectedCircleId);
    }

    private long getSelectedCircleId() {
        // The stored choice defaults to the active circle's id, or to -2 when there is no active
        // circle.
        CircleItem circle = circleManager.getActiveCircle();
        long selectedCircleId = AppPreferences.getLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", circle != null
                ? circle.getNetworkId()
                : -2L);

        // A stored 1 is kept only while the user has other circle members. Otherwise it is
        // replaced by the default above, and that value is written back.
        if (selectedCircleId == 1L) {
            final boolean hasCircleMember = userController.hasOtherCircleMembers();
            if (!hasCircleMember) {
                selectedCircleId = circle != null
                        ? circle.getNetworkId()
                        : -2L;
                AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", selectedCircleId);
            }
        }

        return selectedCircleId;
    }

    @Override
    public void onClick(View v) {
        // Handles only the toolbar action icon, and does not open the dialog again while it is
        // already showing.
        if (v.getId() == R.id.action_icon) {
            if (!clearAllDialog.isShowing()) {
                CharSequence message;
                // In all-circles mode the plain message is used. Otherwise the formatted message
                // names the circle, or an unknown-circle label if the circle is not found.
                if (selectedCircleId == -2L) {
                    String clearAllMessage = getString(R.string.are_you_sure_want_to_clear_all);
                    message = clearAllMessage;
                } else {
                    CircleItem circle = circleManager.findCircleById(selectedCircleId);
                    String circleName = circle != null ? circle.getName() : getString(R.string.unknown_circle);
                    String clearCircleMessage = String.format(getString(R.string.are_you_sure_want_to_clear), circleName);
                    SpannableString clearCircleBody = new SpannableString(clearCircleMessage);
                    // The last occurrence of the name is set in bold. If the name does not appear
                    // in the formatted text, no span is added.
                    int textStart = clearCircleMessage.lastIndexOf(circleName);
                    if (textStart != -1) {
                        clearCircleBody.setSpan(new StyleSpan(Typeface.BOLD), textStart,
                                textStart + circleName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    message = clearCircleBody;
                }

                clearAllDialog.setContent(message);
                clearAllDialog.show();
            }
        }
    }

    private List<NotificationTip> buildTips() {
        // Builds at most three tips, in this order: location settings when a provider is disabled,
        // the push tip, and one popular place.
        final List<NotificationTip> result = new ArrayList<>();
        if (locationController.hasDisabledProvider()) {
            // Null takes the place of the dismiss text and dismiss listener, so this tip offers
            // only the Adjust action, which opens location settings.
            result.add(new NotificationTip(getString(R.string.adjust_location_settings),
                    R.drawable.place,
                    R.color.general4,
                    null,
                    getString(R.string.adjust),
                    null,
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(final View v) {
                            AppUtils.openLocationSettings(getContext());
                        }
                    }));
        }

        // Shown on MIUI devices until dismissed. Dismiss stores the flag and rebuilds the tips so
        // this one disappears; Adjust opens the help activity.
        if (DeviceUtils.isMiui() && AppPreferences.getBoolean("SHOULD_SHOW_MIUI_TIP", true)) {
            result.add(new NotificationTip(getString(R.string.please_enable_pushes),
                    R.drawable.ic_settings,
                    R.color.accent,
                    getString(R.string.dismiss),
                    getString(R.string.adjust),
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(final View v) {
                            AppPreferences.setBoolean("SHOULD_SHOW_MIUI_TIP", false);
                            refreshTips();
                        }
                    },
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(final View v) {
                            Intent intent = new Intent(getActivity(), MIUIHelpActivity.class);
                            startActivity(intent);
                        }
                    }
            ));
        }

        // Places are listed for the current user. The loop stops at the first one with status NEW,
        // so at most one place tip is built.
        final List<PopularPlace> placesForUser = ControllersProvider.getInstance().getPopularPlacesManager().getPlacesForUser(userController.getCurrentUser().getNetworkId());
        for (final PopularPlace place : placesForUser) {
            if (place.getStatus() == PopularPlace.Status.NEW) {
                result.add(new NotificationTip(
                        getString(R.string.often_at_place, place.getTitle()),
                        R.drawable.illustation_tip_green_share_with_your_circle,
                        R.color.general3,
                        getString(R.string.not_now),
                        getString(R.string.share),
                        new SafeClickListener() {
                            @Override
                            public void onSafeClick(final View v) {
                                final Map<String, String> args;
                                // A new PopularPlace built from this one is marked IGNORED and
                                // uploaded. The dialog shows on subscribe, and the outcome goes to
                                // NotificationsUpdateAction or NotificationsLoadAction while the
                                // view lives.
                                final PopularPlace ignoredPlace = new PopularPlace(place);
                                ignoredPlace.setStatus(PopularPlace.Status.IGNORED);
                                popularPlacesManager.uploadPopularPlaces(Collections.singletonList(ignoredPlace))
                                        .compose(NotificationsFragment.this.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .doOnSubscribe(() -> progressDialog.show())
                                        .subscribe(new NotificationsUpdateAction(NotificationsFragment.this), new NotificationsLoadAction(NotificationsFragment.this));

                                // The ignore action is also tagged as an analytics event, with its
                                // source.
                                args = new HashMap<>();
                                args.put("From where", "Notifications");
                                Localytics.tagEvent("Ignore my_most_visited_place", args);
                            }
                        }, new SafeClickListener() {
                    @Override
                    public void onSafeClick(final View v) {
                        // A new PopularPlace built from this one is selected on
                        // PopularPlacesManager; then the share screen opens with the notifications
                        // entry point.
                        PopularPlacesManager.selectPlace(new PopularPlace(place));
                        navigationHost.addFragment(SharePlaceFragment.newInstance(PlacesScreen.NOTIFICATIONS));
                    }
                }
                ));
                break;
            }
        }

        return result;
    }

    final void hideProgress() {
        // Unlike dismissProgress, closes the dialog whether or not progressPending is set.
        progressDialog.dismiss();
    }

    final void onLoadFailed() {
        // Shows the server-error snackbar, then closes the dialog the same way.
        SnackbarHelper.showServerError(getActivity());
        progressDialog.dismiss();
    }

    @Override
    public final void onNotificationClick(final NotificationItem notification) {
        // Only friend-joined notifications act here. They send an invite to that user, with 1L
        // passed as it stands. Snackbars are posted only while the fragment is added and has a
        // handler. On success, reopenNotification runs even if the fragment has been detached.
        switch (notification.getNotificationType()) {
            case FRIEND_JOINED:
                ControllersProvider.getInstance().getInviteCache().sendInviteWithCallback(
                        notification.getUser().getNetworkId(),
                        1L,
                        new InviteCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded() && handler != null) {
                                    handler.post(() -> SnackbarHelper.showMessage(
                                            activity,
                                            getString(R.string.your_invitation_has_been_successfully_sent),
                                            2500,
                                            NoticeType.INFO
                                    ));
                                }
                                notificationCenter.reopenNotification(notification);
                            }

                            @Override
                            public void onError(int messageResId) {
                                if (isAdded() && handler != null) {
                                    handler.post(() -> SnackbarHelper.showMessage(
                                            activity,
                                            getString(messageResId),
                                            2500,
                                            NoticeType.ERROR
                                    ));
                                }
                            }
                        }
                );
                break;

            default:
        }
    }

    @Override
    public final void onNotificationDismiss(final NotificationItem notification) {
        // Dismissing a location-share notification reopens it; other types do nothing here.
        switch (notification.getNotificationType()) {
            case LOCATION_SHARE:
                notificationCenter.reopenNotification(notification);
                break;

            default:
        }
    }

}

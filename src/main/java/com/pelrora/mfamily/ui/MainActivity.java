/*
 * Hosts the signed-in part of the app: a map, a side drawer menu, a circle picker list and a stack
 * of fragments driven by MFragmentManager. onCreate either hands off to SignUpActivity or builds
 * these views, registers the activity as a listener on the repositories and controllers, and then
 * opens the screen named by the intent's START_ACTION extra. Lifecycle methods register and
 * unregister the same listeners and receivers in pairs: onCreate with onDestroy, onStart with
 * onStop. Controller callbacks may run off the main thread, so those that touch views post a
 * Runnable to runOnUiThread. The unreadNotifications and unreadChats fields feed the toolbar badge
 * and the drawer counters, and navigation goes through showScreen and addFragment.
 */
package com.pelrora.mfamily.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.controllers.AlertDao;
import com.pelrora.mfamily.controllers.AreaDao;
import com.pelrora.mfamily.controllers.BillingController;
import com.pelrora.mfamily.controllers.BillingListener;
import com.pelrora.mfamily.controllers.ChatController;
import com.pelrora.mfamily.controllers.ChatMessageListener;
import com.pelrora.mfamily.controllers.ChatUnreadListener;
import com.pelrora.mfamily.controllers.CircleDeletedListener;
import com.pelrora.mfamily.controllers.CircleListener;
import com.pelrora.mfamily.controllers.CircleRepository;
import com.pelrora.mfamily.controllers.CircleSwitchListener;
import com.pelrora.mfamily.controllers.ControllerManager;
import com.pelrora.mfamily.controllers.InvitationDao;
import com.pelrora.mfamily.controllers.LocationDao;
import com.pelrora.mfamily.controllers.NotificationDao;
import com.pelrora.mfamily.controllers.NotificationListener;
import com.pelrora.mfamily.controllers.PlaceType;
import com.pelrora.mfamily.controllers.PlacesRepository;
import com.pelrora.mfamily.controllers.SensorListener;
import com.pelrora.mfamily.controllers.SosNotificationController;
import com.pelrora.mfamily.controllers.TaskDao;
import com.pelrora.mfamily.controllers.TrackrManager;
import com.pelrora.mfamily.controllers.UnreadCount;
import com.pelrora.mfamily.controllers.UnreadCountsListener;
import com.pelrora.mfamily.controllers.UserRepository;
import com.pelrora.mfamily.executors.BackgroundExecutor;
import com.pelrora.mfamily.network.SyncDataService;
import com.pelrora.mfamily.network.protos.TodoTaskProto;
import com.pelrora.mfamily.preferences.Preferences;
import com.pelrora.mfamily.services.LocationCheckerService;
import com.pelrora.mfamily.services.RegistrationIntentService;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.FacebookInviteItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.MenuViewItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.CircleListItem;
import com.pelrora.mfamily.ui.adapters.CirclesAdapter;
import com.pelrora.mfamily.ui.adapters.MenuAdapter;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.DialogFactory;
import com.pelrora.mfamily.ui.dialogs.LocationRequestDialog;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.ui.fragments.InvitationsFilter;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.fragments.InviteContactsFragment;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.PreviewAlertFragment;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;
import com.pelrora.mfamily.ui.fragments.UserCardMode;
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment;
import com.pelrora.mfamily.ui.fragments.settings.FAQFragment;
import com.pelrora.mfamily.ui.fragments.settings.FacebookConnectionFragment;
import com.pelrora.mfamily.ui.fragments.settings.FaqSection;
import com.pelrora.mfamily.ui.fragments.settings.ProductSurveyFragment;
import com.pelrora.mfamily.ui.fragments.settings.SwarmConnectionFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.ui.fragments.wearables.SelectWearablesFragment;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.AboutTrackrFragment;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.ActivateTrackFragment;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.ConnectOrBuyTrackrFragment;
import com.pelrora.mfamily.ui.fragments.wearables.watch.PreorderWearablesFragment;
import com.pelrora.mfamily.ui.listeners.CountryListener;
import com.pelrora.mfamily.ui.map_components.MapObjectsManager;
import com.pelrora.mfamily.ui.tips.TipManager;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.DropdownActionBar;
import com.pelrora.mfamily.ui.views.DropdownBarParams;
import com.pelrora.mfamily.ui.views.DropdownNavigationMode;
import com.pelrora.mfamily.ui.views.DropdownType;
import com.pelrora.mfamily.ui.views.NavigationActionBarParams;
import com.pelrora.mfamily.ui.views.NavigationBarParams;
import com.pelrora.mfamily.ui.views.NavigationMode;
import com.pelrora.mfamily.ui.views.SimpleBarParams;
import com.pelrora.mfamily.ui.views.ToolbarHost;
import com.pelrora.mfamily.utils.ActivityTracker;
import com.pelrora.mfamily.utils.AnalyticsTracker;
import com.pelrora.mfamily.utils.AppLog;
import com.pelrora.mfamily.utils.ChatUtils;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.DialogHost;
import com.pelrora.mfamily.utils.EventLogger;
import com.pelrora.mfamily.utils.GeofenceUtils;
import com.pelrora.mfamily.utils.ImageUtils;
import com.pelrora.mfamily.utils.PushIdStore;
import com.pelrora.mfamily.utils.RateAppHelper;
import com.pelrora.mfamily.utils.StartupHelper;
import com.pelrora.mfamily.utils.TextUtil;
import com.pelrora.mfamily.utils.UiUtils;
import com.pelrora.mfamily.utils.UpgradeSource;
import com.pelrora.mfamily.utils.billing.BillingHelper;
import com.pelrora.mfamily.utils.billing.PurchaseResult;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.f_2;

/**
 * Implements many listener and host interfaces so that repositories, controllers, fragments and
 * dialogs can call back into one object. Listener registration is split by lifetime: repository,
 * chat, billing and task listeners stay from onCreate to onDestroy, while invitation and
 * notification listeners are only attached between onStart and onStop.
 */
public class MainActivity extends RxAppCompatActivity implements View.OnClickListener, UnreadCountsListener,
        NotificationListener, CircleListener, SensorListener, BillingListener, ChatMessageListener,
        ChatUnreadListener, CircleSwitchListener, CircleDeletedListener, ScreenNavigator, CountryListener,
        LoadingListener, ToolbarHost, DialogHost {
    /**
     * Logged through EventLogger when the main UI is built, and logged again just before the start
     * action is dispatched.
     */
    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent extra read by getStartAction; its value picks both the first highlighted menu item
     * and the screen opened in onCreate.
     */
    public static String startActionKey = "START_ACTION";
    /**
     * Action string used as the IntentFilter for croutonReceiver, which is registered with
     * LocalBroadcastManager in onStart.
     */
    public static String croutonActionKey = "SHOW_CROUTON_ACTION";
    /**
     * Boolean intent extra checked in onResume; when true, the areas-table update is skipped and
     * only the TABLE_AREAS_WAS_UPDATED flag is set.
     */
    public static String fromSignInUpKey = "FROM_SIGN_IN_UP";
    /**
     * Static and volatile so other threads see the latest value. It is set true in onCreate and
     * onStart and false in onStop, and it gates showLocationRequestDialog and showInfoDialog so no
     * dialog is opened while the activity is stopped.
     */
    public static volatile boolean isActivityActive = false;
    /**
     * Last parameters passed to showActionBar; updateNotificationsBadge, getSecondActionView and
     * getActionIconView inspect its concrete type to know which toolbar layout is inflated.
     */
    NavigationActionBarParams currentActionBar;
    /**
     * Unread notification total; together with unreadChats it makes up getTotalUnreadCount, which
     * decides the toolbar badge.
     */
    long unreadNotifications;
    /**
     * Unread chat total, read from chatController in onCreate and overwritten by
     * onUnreadChatsChanged before the UI update is posted.
     */
    long unreadChats;
    /**
     * Set to this in onCreate; passed to ActivityTracker in onStart and to
     * BillingHelper.onActivityResult.
     */
    Activity hostActivity;
    private CallbackManager facebookCallbackManager;
    /**
     * Created lazily in onCreate before the login check, so it exists even on the sign-up path.
     * onStop clears all of its pending callbacks and messages.
     */
    Handler handler;
    private MapView mapView;
    private ListView menuList;
    DrawerLayout drawerLayout;
    MenuAdapter menuAdapter;
    private ImageView userIconView;
    private TextView userNameView;
    private View shadowView;
    /**
     * Drawer row currently checked; it is saved under current_selected_menu_item in
     * onSaveInstanceState and read back in onCreate on recreation.
     */
    private MenuViewItem selectedMenuItem;
    Toolbar toolbar;
    View circlesContainer;
    CirclesAdapter circlesAdapter;
    private TipManager tipManager;
    DropdownActionBar dropdownActionBar;
    /**
     * Set true just before a circle switch is handed to BackgroundExecutor. While it is true,
     * onResume neither shows the default fragment nor reprocesses the selected page.
     */
    boolean isCircleSwitchPending;
    /**
     * Guards the unregistering of taskTimeReceiver and taskLocationReceiver in onStop, so they are
     * only unregistered after onStart has registered them.
     */
    private boolean receiversRegistered;
    /**
     * Subscription to sosNotificationController's stream, created in onStart and unsubscribed in
     * onStop.
     */
    private Subscription dataSubscription;
    /**
     * Screen change kept for later when showScreen is called while the drawer is open, instead of
     * switching fragments under the open drawer.
     */
    Runnable pendingScreenAction;
    /**
     * Loading overlay made visible by every showScreen call and hidden with a fade-out by
     * onLoadingFinished.
     */
    private View progressBarContainer;
    /**
     * The four receivers below are created anew in each onStart; taskTimeReceiver is registered
     * with the context, the others with LocalBroadcastManager.
     */
    private BroadcastReceiver tipReceiver;
    /**
     * Registered once in onCreate for NETWORK_BROADCAST_ACTION and unregistered in onDestroy, so
     * it lives for the whole activity rather than only while started.
     */
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver taskTimeReceiver;
    private BroadcastReceiver taskLocationReceiver;
    private BroadcastReceiver croutonReceiver;
    /**
     * Only created in onStart when the HAS_CONNECTED_TRACKR preference is set; onStop unregisters
     * it and ignores any exception from doing so.
     */
    private BroadcastReceiver trackrReceiver;
    com.afollestad.materialdialogs.f materialDialog;
    /**
     * Single instance reused by showLocationRequestDialog, which updates it with new data instead
     * of building a second dialog; cleared in onDestroy.
     */
    private LocationRequestDialog locationSentDialog;
    /**
     * Dismissed through dismissActiveDialog in onDestroy when it is still showing.
     */
    Dialog activeDialog;
    MainActivityHelper helper;
    MFragmentManager fragmentManager;
    /**
     * These data sources are taken from the ControllerManager singleton by field initializers, so
     * they are set when the activity object is constructed, before onCreate runs.
     */
    private InvitationDao invitationDao = (InvitationDao) ControllerManager.getInstance().getRepository(InvitationItem.class);
    LocationDao locationDao = (LocationDao) ControllerManager.getInstance().getRepository(LocationItem.class);
    private BillingController billingController = ControllerManager.getInstance().getBillingController();
    private ChatController chatController = ControllerManager.getInstance().getChatController();
    UserRepository userRepository = ControllerManager.getInstance().getUserRepository();
    CircleRepository circleRepository = (CircleRepository) ControllerManager.getInstance().getRepository(CircleItem.class);
    /**
     * Also registered as a circle listener and as a billing listener in onCreate, so it reacts to
     * circle loads and purchase changes independently of this activity.
     */
    final AreaDao areaDao = (AreaDao) ControllerManager.getInstance().getRepository(AreaItem.class);
    TaskDao taskDao = (TaskDao) ControllerManager.getInstance().getRepository(TaskItem.class);
    NotificationDao notificationDao = ControllerManager.getInstance().getNotificationDao();
    private SosNotificationController sosNotificationController = ControllerManager.getInstance().getSosNotificationController();
    /**
     * Cached premium flag, read from billingController in onCreate and refreshed in
     * onPurchasesChanged. showAlert and openUserCard use it to decide between opening content and
     * showing the upgrade dialog.
     */
    boolean isPremium = false;
    /**
     * True when the drawer was opened by a back press on the root screen; the next back press
     * while the drawer is open then goes to the framework's onBackPressed instead of just closing
     * the drawer.
     */
    private boolean drawerOpenedFromHome = false;
    /**
     * Phone number kept while the CALL_PHONE permission request (code 34) is pending, so
     * onRequestPermissionsResult can place the call; it is also saved across recreation.
     */
    private String sosUserPhone = "";

    private void reloadCircles() {
        circleRepository.loadCircles();
    }

    /**
     * Rebuilds the circle picker rows from the owner's circles while carrying over per-circle
     * state from the current rows. For example, if the old row for network id 7 had 3 unread chats
     * and was selected, the new row for circle 7 gets 3 unread chats and stays selected; circles
     * with no old row start with default values.
     */
    private void refreshCirclesList() {
        List<CircleListItem> oldItems = circlesAdapter.getItems();
        List<CircleItem> circles = circleRepository.getCircles(userRepository.getOwner().getCircles());
        // Sized from the old list only as a capacity hint; the final size equals the number of
        // circles returned.
        List<CircleListItem> newItems = new ArrayList<>(oldItems.size());
        for (CircleItem circle : circles) {
            CircleListItem newItem = new CircleListItem(circle);
            for (CircleListItem oldItem : oldItems) {
                // The all-circles row is skipped before getCircle is read, and the first old row
                // with a matching network id wins.
                if (!oldItem.isAllCirclesItem() && oldItem.getCircle().getNetworkId() == circle.getNetworkId()) {
                    newItem.setUnreadChats(oldItem.getUnreadChats());
                    newItem.setUnreadNotifications(oldItem.getUnreadNotifications());
                    newItem.setSelected(oldItem.isSelected());
                    break;
                }
            }
            newItems.add(newItem);
        }
        // The all-circles row is captured before clear() and put back after setItems, so it
        // survives the rebuild when the adapter reports having one.
        CircleListItem allCirclesItem = null;
        if (circlesAdapter.hasAllCirclesItem()) {
            allCirclesItem = circlesAdapter.getAllCirclesItem();
        }
        circlesAdapter.clear();
        circlesAdapter.setItems(newItems);
        if (circlesAdapter.hasAllCirclesItem()) {
            circlesAdapter.setAllCirclesItem(allCirclesItem);
        }
        // One full refresh after both setItems and the all-circles restore, so the list redraws
        // once with the final data.
        circlesAdapter.notifyDataSetChanged();
    }

    /**
     * Only bars that have navigation in MENU mode carry a badge, either a NavigationBarParams or a
     * DropdownBarParams. && binds tighter than ||, so the two instanceof groups are alternatives,
     * and the toolbar null check applies to both.
     */
    private void updateNotificationsBadge() {
        if (currentActionBar != null && (currentActionBar instanceof NavigationBarParams
                && ((NavigationBarParams) currentActionBar).hasNavigation
                && ((NavigationBarParams) currentActionBar).mode == NavigationMode.MENU
                || currentActionBar instanceof DropdownBarParams
                && ((DropdownBarParams) currentActionBar).hasNavigation
                && ((DropdownBarParams) currentActionBar).mode == DropdownNavigationMode.MENU)
                && toolbar != null) {
            // The badge view lives inside the layout showActionBar added to the toolbar, so it is
            // found from the toolbar's root view instead of a cached reference.
            View rootView = toolbar.getRootView();
            if (rootView != null) {
                long unreadCount = getTotalUnreadCount();
                // Example: unreadNotifications 0 and unreadChats 2 give a total of 2, so the badge
                // becomes VISIBLE; a total of 0 sets it to GONE so it takes no space.
                rootView.findViewById(R.id.notifications_badge).setVisibility(unreadCount > 0L ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The reminder text goes through UiUtils.format, and the positive listener receives taskId so
     * the View button can act on that task.
     */
    private void showTaskTimeReminder(long taskId, String text) {
        new DialogBuilder(this).setTitle(R.string.reminder)
                .setMessage(UiUtils.format(text)).setPositiveButton(R.string.view)
                .setPositiveListener(new MainActivity$34(this, taskId)).build().show();
    }

    /**
     * Shows an incoming-invitation prompt on top of the current screen. If an InvitationsFragment
     * is already shown with a filter other than INCOMING, nothing is shown. If a ChatFragment is
     * current, its keyboard is hidden first so the dialog is not covered.
     */
    private void showInvitationDialog(Bundle args) {
        if (fragmentManager.getCurrentFragment() instanceof InvitationsFragment) {
            if (((InvitationsFragment) fragmentManager.getCurrentFragment()).getFilter() != InvitationsFilter.INCOMING) {
                return;
            }
        } else if (fragmentManager.getCurrentFragment() instanceof ChatFragment) {
            ((ChatFragment) fragmentManager.getCurrentFragment()).hideKeyboard();
        }
        // Bundle.getLong returns 0 when INVITATION_ID is absent, and that id is what the View
        // listener receives.
        long invitationId = args.getLong("INVITATION_ID");
        String senderName = args.getString("SENDER_NAME");
        String circleName = args.getString("CIRCLE_NAME");
        new DialogBuilder(this).setTitle(R.string.invitation)
                .setMessage(UiUtils.format(getString(R.string.has_invited_you_to_join_circle,
                        senderName, circleName))).setPositiveButton(R.string.view)
                .setNegativeListener(new MainActivity$37(this))
                .setPositiveListener(new MainActivity$36(this, invitationId)).build().show();
    }

    /**
     * Rows are matched by identity because the adapter holds the shared MenuViewItem constants
     * themselves. A count of 0 or less clears the label, so no counter shows; for example, a count
     * of 4 shows "4".
     */
    private void updateMenuItemCounter(MenuViewItem item, long count) {
        if (menuAdapter != null) {
            for (int i = 0; i < menuAdapter.getCount(); i++) {
                MenuViewItem menuItem = menuAdapter.getItem(i);
                if (menuItem == item) {
                    menuItem.setValue(count > 0L ? String.valueOf(count) : "");
                    break;
                }
            }
            // The list is refreshed even when the item is not in the adapter.
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prompts about a member's SOS. Nothing is shown when the user id is unknown to
     * userRepository. The confirm label is Call when the user has a phone number and View
     * otherwise, and button labels are upper-cased. The listener receives the user so it can act
     * on that person.
     */
    private void showSosDialog(SosNotification notification) {
        UserItem user = userRepository.getUser(notification.getUserId());
        if (user != null) {
            new com.afollestad.materialdialogs.g(this).b()
                    .a(getString(R.string.is_in_trouble_format, user.getNickname()))
                    .c(R.string.contact_immediately)
                    .d(getString(R.string.skip).toUpperCase())
                    .c(getString(TextUtils.isEmpty(user.getPhone()) ? R.string.view
                            : R.string.call).toUpperCase()).a(new MainActivity$10(this, user)).i();
        }
    }

    /**
     * Positive keeps the reminder for next time; the negative Remove button's listener receives
     * the task so it can delete that reminder.
     */
    private void showTaskLocationReminder(TaskItem task, String text) {
        new DialogBuilder(this).setTitle(R.string.reminder)
                .setMessage(UiUtils.format(text)).setPositiveButton(R.string.remind_next_time)
                .setNegativeButton(R.string.remove).setNegativeListener(new MainActivity$35(this, task)).build().show();
    }

    /**
     * Shortcut that passes fromMap as false to the full openUserCard.
     */
    private void openUserCard(UserItem user, LocationItem location, int mode, boolean checkPremium, Bundle args) {
        openUserCard(user, location, mode, false, checkPremium, args);
    }

    /**
     * Chooses a dialog title from the task's new status, keeping the generic "task updated" title
     * when TASK_STATUS is 100 or a status with no case. Missing task ids default to -1 and missing
     * names to empty strings, and both ids go to the View listener.
     */
    private void showTaskUpdateDialog(Bundle args) {
        int titleRes = R.string.task_updated;
        String taskName = args.getString("TASK_NAME", "");
        String userName = args.getString("USER_NAME", "");
        long taskPrimaryId = args.getLong("TASK_PRIMARY_ID", -1L);
        long taskNetworkId = args.getLong("TASK_NETWORK_ID", -1L);
        int status = args.getInt("TASK_STATUS", -1);
        DialogBuilder builder = new DialogBuilder(this);
        // 100 skips the lookup; any other value is used as an ordinal into TaskStatus.values().
        // Example: a status whose ordinal maps to COMPLETED sets the task_completed title.
        if (status != 100) {
            switch (TodoTaskProto.TaskStatus.values()[status]) {
                case COMPLETED:
                    titleRes = R.string.task_completed;
                    break;
                case OPENED:
                    titleRes = R.string.new_task;
                    break;
                case DELETED:
                    titleRes = R.string.task_deleted;
                    break;
                case REASSIGNED:
                    titleRes = R.string.task_reassigned;
                    break;
                case REOPENED:
                    titleRes = R.string.task_reopened;
                    break;
                default:
                    break;
            }
        }
        // The body text comes from UiUtils.getTaskMessage with the raw status value, not the
        // resolved enum.
        builder.setTitle(titleRes).setMessage(UiUtils.format(UiUtils.getTaskMessage(this, taskName, userName, status)))
                .setPositiveButton(R.string.view).setPositiveListener(new MainActivity$32(this, taskNetworkId, taskPrimaryId))
                .build().show();
    }

    /**
     * Clears SHOULD_UPDATE_FB_TOKEN first so onResume does not offer the token dialog again.
     * Stored Facebook data is dropped, then Settings is opened and FacebookConnectionFragment is
     * pushed on top of it, so going back returns to Settings.
     */
    private void openFacebookConnection() {
        Preferences.put("SHOULD_UPDATE_FB_TOKEN", false);
        userRepository.clearFacebookData();
        showScreen(MainScreen.SETTINGS, null, true);
        addFragment(FacebookConnectionFragment.newInstance(), true, false);
    }

    /**
     * The shown flag is reset to false in every onPause, so the flag only covers the time until
     * the activity is next paused.
     */
    private void showWrongTimeDialog() {
        DialogFactory.createWrongTimeDialog(this).show();
        Preferences.put("WAS_WRONG_TIME_DIALOG_SHOWN", true);
    }

    public final MapView getMapView() {
        return mapView;
    }

    /**
     * Returns null when mapView was never set, as on the sign-up path of onCreate.
     */
    public final GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location checking, billing registration and Facebook SDK setup run before the login
        // check, so they also run on a launch that goes straight to sign-up.
        super.onCreate(savedInstanceState);
        LocationCheckerService.start(this);
        BillingHelper.register(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (handler == null) {
            handler = new Handler();
        }
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean playServicesAvailable;
        // 0 is the success result of isGooglePlayServicesAvailable. A resolvable error shows Play
        // services' own dialog with request code 9000; otherwise only a log line is written.
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i(MainActivity.class.getCanonicalName(), "This device is not supported.");
            }
            playServicesAvailable = false;
        } else {
            playServicesAvailable = true;
        }
        if (playServicesAvailable) {
            // Push registration needs Play services, so RegistrationIntentService is only started
            // when the check succeeded.
            startService(new Intent(this, RegistrationIntentService.class));
        }
        Localytics.setLoggingEnabled(false);
        Localytics.setPushRegistrationId(PushIdStore.getRegistrationId());
        hostActivity = this;
        isActivityActive = true;
        // Facebook login results reach this callback manager through onActivityResult, where it is
        // called first for every result.
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new MainActivity$1(this));
        // A missing owner, or an owner named "Unknown user", sends the user to sign-up, as does a
        // pending session-expired flag. In both cases the activity finishes without inflating its
        // layout, so mapView, toolbar and fragmentManager stay null; onDestroy and getMap
        // null-check them for that reason.
        if (!isUserLoggedIn()) {
            openSignUp();
        } else if (Preferences.get("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", false)) {
            EventLogger.log("EXPIRED");
            openSignUp();
        } else {
            // Asks for a battery status check through a regular broadcast.
            sendBroadcast(new Intent("com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS"));
            setContentView(R.layout.activity_main);
            AnalyticsTracker.init();
            chatController.init();
            notificationDao.loadNotifications();
            // Map objects are cleared before owner, users, circles and areas are reloaded below,
            // so the map does not show items from an earlier session.
            MapObjectsManager.getInstance().clear();
            // areaDao is added as a circle listener before loadCircles runs, so it is in place
            // when circle results arrive.
            circleRepository.addListener((CircleListener) areaDao);
            UserRepository users = ControllerManager.getInstance().getUserRepository();
            users.loadOwner();
            users.syncUsers();
            circleRepository.loadCircles();
            // Premium state is read before this activity becomes a billing listener; later changes
            // arrive through onPurchasesChanged.
            isPremium = billingController.isPremium();
            billingController.addListener((BillingListener) this);
            areaDao.loadAreas();
            billingController.addListener(areaDao);
            // Each listener added here is removed again in onDestroy, in the same grouping.
            locationDao.addListener(this);
            chatController.addListener((ChatMessageListener) this);
            chatController.addListener((ChatUnreadListener) this);
            userRepository.addListener(this);
            circleRepository.addListener((CircleListener) this);
            circleRepository.addListener((CircleSwitchListener) this);
            circleRepository.addListener((CircleDeletedListener) this);
            taskDao.addListener(this);
            userRepository.loadUserSettings();
            // The task and places state is static and is restored only when the activity is
            // recreated. The places repository getter runs first, so the repository has already
            // been obtained from ControllerManager before restoreState is called.
            if (savedInstanceState != null) {
                TaskDao.restoreState(savedInstanceState);
                ControllerManager.getInstance().getPlacesRepository();
                PlacesRepository.restoreState(savedInstanceState);
            }
            EventLogger.log(TAG);
            tipManager = new TipManager(this);
            tipManager.init();
            mapView = (MapView) findViewById(R.id.activity_map_view);
            // Only the map_state entry of the saved state is given to MapView.onCreate, wrapped in
            // a new Bundle; on a fresh start MapView gets null.
            Bundle mapState = null;
            if (savedInstanceState != null) {
                mapState = new Bundle();
                mapState.putBundle("map_state", savedInstanceState.getBundle("map_state"));
            }
            mapView.onCreate(mapState);
            MapsInitializer.initialize(this);
            mapView.getMap();
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            progressBarContainer = findViewById(R.id.progress_bar_container);
            setSupportActionBar(toolbar);
            shadowView = findViewById(R.id.activity_shadow);
            menuList = (ListView) findViewById(R.id.menu);
            // Fixed drawer order; DEBUG is not in this list even though showScreen and
            // onMenuItemSelected handle it.
            List<MenuViewItem> menuItems = new ArrayList<>();
            menuItems.add(MenuViewItem.MAP);
            menuItems.add(MenuViewItem.MY_PLACES);
            menuItems.add(MenuViewItem.TODO_LIST);
            menuItems.add(MenuViewItem.CHAT);
            menuItems.add(MenuViewItem.LOCATION_HISTORY);
            menuItems.add(MenuViewItem.NOTIFICATIONS);
            menuItems.add(MenuViewItem.BATTERY_ALERTS);
            menuItems.add(MenuViewItem.WEARABLES);
            menuItems.add(MenuViewItem.SETTINGS);
            menuItems.add(MenuViewItem.EMERGENCY_ALERT);
            // Counter labels are empty strings when the count is zero, the same rule
            // updateMenuItemCounter applies.
            String notificationsValue = unreadNotifications > 0L ? String.valueOf(unreadNotifications) : "";
            MenuViewItem.NOTIFICATIONS.setValue(notificationsValue);
            MenuViewItem.CHAT.setValue(unreadChats > 0L ? String.valueOf(unreadChats) : "");
            menuAdapter = new MenuAdapter(this, menuItems);
            // On a fresh start the checked drawer row follows the start action. For example,
            // NEW_CHAT_MESSAGE checks CHAT, PREMIUM_INFORM checks SETTINGS, and any other or
            // missing action checks MAP. On recreation the saved row is used instead.
            if (savedInstanceState == null) {
                String startAction = getStartAction();
                MenuViewItem item = MenuViewItem.MAP;
                if (startAction != null) {
                    switch (startAction) {
                        case "NEW_INVITATION":
                        case "NEW_FB_INVITATION":
                        case "NEW_COMMENT":
                        case "NEW_CHECKIN":
                            item = MenuViewItem.NOTIFICATIONS;
                            break;
                        case "NEW_CHAT_MESSAGE":
                            item = MenuViewItem.CHAT;
                            break;
                        case "PREMIUM_STATUS_UPDATED":
                        case "PREMIUM_INFORM":
                            item = MenuViewItem.SETTINGS;
                            break;
                        default:
                            break;
                    }
                }
                selectedMenuItem = item;
            } else {
                selectedMenuItem = (MenuViewItem) savedInstanceState.getSerializable("current_selected_menu_item");
            }
            // The adapter is attached before selectMenuItem so that setItemChecked has rows to act
            // on.
            menuList.setAdapter(menuAdapter);
            menuAdapter.listener = new MainActivity$22(this);
            selectMenuItem(selectedMenuItem);
            menuList.setOnItemClickListener(new MainActivity$23(this));
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.addDrawerListener(new MainActivity$24(this));
            userIconView = (ImageView) findViewById(R.id.user_icon);
            userNameView = (TextView) findViewById(R.id.user_name);
            userIconView.setOnClickListener(this);
            userNameView.setOnClickListener(this);
            findViewById(R.id.check_in).setOnClickListener(this);
            // Fills the drawer header with the owner's avatar and nickname; the header views were
            // bound and given click listeners just above.
            updateUserInfo();
            circlesContainer = findViewById(R.id.circles_list_container);
            RecyclerView circlesList = (RecyclerView) findViewById(R.id.circle_list);
            circlesList.setLayoutManager(new LinearLayoutManager(this));
            // Initial circle rows come from createCircleListItems, which sets only the unread chat
            // counts; notification counts arrive later through listener callbacks.
            circlesAdapter = new CirclesAdapter(this, new MainActivity$19(this), new MainActivity$20(this));
            circlesContainer.setOnClickListener(new MainActivity$21(this));
            List<CircleListItem> circleItems = createCircleListItems();
            circlesList.setAdapter(circlesAdapter);
            circlesAdapter.setItems(circleItems);
            circlesAdapter.notifyDataSetChanged();
            StartupHelper.prepare();
            StartupHelper.start();
            // The fragment manager gets savedInstanceState, and this activity listens for its page
            // selections.
            fragmentManager = new MainFragmentManager(getSupportFragmentManager(), savedInstanceState);
            fragmentManager.addPageSelectedListener(this);
            unreadChats = chatController.getUnreadCount();
            // Registered locally for the whole activity lifetime and unregistered in onDestroy.
            networkReceiver = new MainActivity$33(this);
            IntentFilter networkFilter = new IntentFilter("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, networkFilter);
            String startAction = getStartAction();
            EventLogger.log(TAG);
            // Start actions run only on a fresh create, so a configuration change does not repeat
            // the navigation. Long.MIN_VALUE marks a missing long extra throughout this switch.
            if (startAction != null && savedInstanceState == null) {
                Intent intent = getIntent();
                switch (startAction) {
                    case "INVITATION_ACCEPT": {
                        // The circle is selected before the ids are validated, so a missing
                        // INVITATION_ID or USER_ID throws after that selection has already
                        // started.
                        long invitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        long transitionId = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
                        selectCircle(intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE), null);
                        if (invitationId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain INVITATION_ID");
                        }
                        if (userId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain USER_ID");
                        }
                        if (transitionId != Long.MIN_VALUE) {
                            // The circle-transition notification is marked read only when its id
                            // was supplied.
                            notificationDao.markAsRead(transitionId, NotificationItem.NotificationType.CIRCLE_TRANSITION);
                        }
                        showScreen(MainScreen.MY_FAMILY, null, true);
                        UserItem user = ControllerManager.getInstance().getUserRepository().getUser(userId);
                        LocationItem location = ((LocationDao) ControllerManager.getInstance()
                                .getRepository(LocationItem.class)).getLastLocation(userId);
                        if (user != null && location != null) {
                            // checkPremium is true, so a non-premium viewer of a locked user gets
                            // the upgrade dialog instead of the user card.
                            openUserCard(user, location, UserCardMode.DEFAULT, false, true);
                        }
                        break;
                    }
                    case "NEW_INVITATION": {
                        long invitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
                        if (invitationId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For NEW_INVITATION action intent must contain INVITATION_ID");
                        }
                        // Stores -2 (all circles) as the notification screen's circle, then marks
                        // the invitation read before the screen is built.
                        Preferences.put("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
                        notificationDao.markAsRead(invitationId, NotificationItem.NotificationType.INVITATION);
                        showScreen(MainScreen.NOTIFICATIONS, null, true);
                        // The invitations list is opened on top of Notifications with just this
                        // invitation id, no Facebook invites and the INCOMING filter, added to the
                        // back stack.
                        addFragment(InvitationsFragment.newInstance(false,
                                new ArrayList<Long>(Arrays.asList(new Long[]{invitationId})),
                                new ArrayList<FacebookInviteItem>(), InvitationsFilter.INCOMING), true, false);
                        break;
                    }
                    case "NEW_ALERT":
                        // fromReceiver is false, so showAlert also marks the alert read and opens
                        // Notifications.
                        showAlert(intent, false);
                        break;
                    case "NEW_COMMENT": {
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        long checkinId = intent.getLongExtra("CHECKIN_ID", Long.MIN_VALUE);
                        long commentId = intent.getLongExtra("COMMENT_ID", Long.MIN_VALUE);
                        if (userId == Long.MIN_VALUE || checkinId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For NEW_COMMENT action intent must contain USER_ID and COMMENT_ID");
                        }
                        UserItem user = userRepository.getUser(userId);
                        // When the repository knows the user's circle it is selected by id;
                        // otherwise selectCircleOfUser looks for a circle the user shares with the
                        // owner. The callback runs once the circle is current or turns out to be
                        // unavailable.
                        long circleId = circleRepository.getCircleIdForUser(userId);
                        LocationItem checkin = (LocationItem) locationDao.getItem(checkinId);
                        CircleSelectionCallback callback = new MainActivity$7(this, user, checkin, commentId, circleId);
                        if (circleId != Long.MIN_VALUE) {
                            selectCircle(circleId, callback);
                        } else {
                            selectCircleOfUser(user, callback);
                        }
                        Preferences.put("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
                        // A known user whose check-in is not stored locally has that check-in
                        // marked read, and a reload is requested with LOAD_MISSED_CHECKIN so it
                        // can be fetched.
                        if (user != null && checkin == null) {
                            notificationDao.markCheckinAsRead(checkinId);
                            Bundle loadArgs = new Bundle();
                            loadArgs.putBoolean("LOAD_MISSED_CHECKIN", true);
                            locationDao.loadCheckins(loadArgs);
                        }
                        showScreen(MainScreen.NOTIFICATIONS, null, true);
                        break;
                    }
                    case "NEW_CHECKIN": {
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        long checkinId = intent.getLongExtra("CHECKIN_ID", Long.MIN_VALUE);
                        if (userId == Long.MIN_VALUE || checkinId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For NEW_CHECKIN action intent must contain USER_ID and ALERT_ID");
                        }
                        UserItem user = ControllerManager.getInstance().getUserRepository().getUser(userId);
                        long circleId = circleRepository.getCircleIdForUser(userId);
                        LocationItem checkin = (LocationItem) ControllerManager.getInstance()
                                .getRepository(LocationItem.class).getItem(checkinId);
                        // Same circle selection as for comments; the callback gets the check-in id
                        // as well as the possibly null check-in item.
                        CircleSelectionCallback callback = new MainActivity$6(this, user, checkin, checkinId, circleId);
                        if (circleId != Long.MIN_VALUE) {
                            selectCircle(circleId, callback);
                        } else {
                            selectCircleOfUser(user, callback);
                        }
                        Preferences.put("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
                        showScreen(MainScreen.NOTIFICATIONS, null, true);
                        break;
                    }
                    case "USER_ADDED": {
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        long transitionId = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
                        long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
                        if (userId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For USER_ADDED action intent must contain USER_ID");
                        }
                        // With no CIRCLE_ID extra the id is Long.MIN_VALUE, and selectCircle does
                        // nothing because its callback is null.
                        selectCircle(circleId, null);
                        showScreen(MainScreen.MY_FAMILY, null, true);
                        UserItem user = ControllerManager.getInstance().getUserRepository().getUser(userId);
                        LocationItem location = ((LocationDao) ControllerManager.getInstance()
                                .getRepository(LocationItem.class)).getLastLocation(userId);
                        if (transitionId != Long.MIN_VALUE) {
                            notificationDao.markAsRead(transitionId, NotificationItem.NotificationType.CIRCLE_TRANSITION);
                        }
                        if (user != null && location != null) {
                            openUserCard(user, location, UserCardMode.DEFAULT, false, true);
                        }
                        break;
                    }
                    case "USER_REMOVED": {
                        long transitionId = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
                        long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
                        // When IS_OWNER is true no circle is selected; the transition is still
                        // marked read and the map screen opened.
                        if (!intent.getBooleanExtra("IS_OWNER", false)) {
                            selectCircle(circleId, null);
                        }
                        if (transitionId != Long.MIN_VALUE) {
                            notificationDao.markAsRead(transitionId, NotificationItem.NotificationType.CIRCLE_TRANSITION);
                        }
                        showScreen(MainScreen.MY_FAMILY, null, true);
                        break;
                    }
                    case "NEW_USER_LOCATION":
                        // showUser throws when USER_ID is missing, because it receives
                        // Long.MIN_VALUE.
                        showUser(intent.getLongExtra("USER_ID", Long.MIN_VALUE), null);
                        break;
                    case "NEW_CHAT_MESSAGE": {
                        // Both ids default to 0. For a non-family chat the sender's circle is
                        // looked up through the user; for a family chat the chat id is passed to
                        // selectCircle as the circle id.
                        long chatId = intent.getLongExtra("CHAT_ID", 0L);
                        boolean fromFamily = intent.getBooleanExtra("FROM_FAMILY", false);
                        long userId = intent.getLongExtra("USER_ID", 0L);
                        CircleSelectionCallback callback = new MainActivity$4(this, chatId, fromFamily);
                        if (!fromFamily) {
                            selectCircleOfUser(userRepository.getUser(userId), callback);
                            break;
                        }
                        selectCircle(chatId, callback);
                        break;
                    }
                    case "REQUEST_LOCATION": {
                        showScreen(MainScreen.MY_FAMILY, null, true);
                        // If location requests are pending, the device sends its own location, or
                        // asks to enable location. Otherwise the request dialog is shown with the
                        // owner's last location, when one is stored.
                        if (Preferences.getPendingLocationRequests().length > 0) {
                            if (locationDao.canSendLocation()) {
                                // The preference is set before sending so the result path knows a
                                // location-sent dialog should follow; the crouton stays for 2500
                                // ms.
                                Preferences.put("SHOW_LOCATION_SENT_DIALOG", true);
                                CroutonHelper.show(this, getString(R.string.trying_to_send_location),
                                        2500, CroutonStyle.INFO);
                                locationDao.sendLocation("requested location");
                                break;
                            }
                            showEnableLocationDialog();
                            break;
                        }
                        // The request dialog shows the owner's own last stored location; with no
                        // stored location nothing is shown.
                        LocationItem ownLocation = locationDao.getLastLocation(userRepository.getOwner().getNetworkId());
                        if (ownLocation != null) {
                            showLocationRequestDialog(intent.getLongArrayExtra("USER_IDS"), ownLocation.getLongitude(),
                                    ownLocation.getLatitude(), ownLocation.getAddress());
                        }
                        break;
                    }
                    case "CIRCLE_DELETED":
                        fragmentManager.showMainFragment(MainScreen.MY_FAMILY, true);
                        break;
                    case "NEW_FB_INVITATION": {
                        long invitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
                        if (invitationId == Long.MIN_VALUE) {
                            throw new IllegalStateException("For NEW_FB_INVITATION action intent must contain INVITATION_ID");
                        }
                        // showFacebookInvitation throws if the invitation id is not in
                        // invitationDao's Facebook invites.
                        showFacebookInvitation(invitationId);
                        break;
                    }
                    case "PREMIUM_STATUS_UPDATED":
                        showScreen(MainScreen.PREMIUM, null, true);
                        break;
                    case "PREMIUM_INFORM":
                        showScreen(MainScreen.PREMIUM, null, true);
                        break;
                    case "TODO_TASK": {
                        // Missing task ids default to -1 for both the primary and network id.
                        TodoListFragment fragment = TodoListFragment.newInstance(true,
                                intent.getLongExtra("TASK_PRIMARY_ID", -1L),
                                intent.getLongExtra("TASK_NETWORK_ID", -1L));
                        showScreen(MainScreen.TODO_LIST, fragment, true);
                        break;
                    }
                    case "LOCALYTICS_PUSH": {
                        // Localytics is told the push was opened before routing. SCREEN_NAME picks
                        // the screen, and an empty or unknown name opens nothing.
                        Localytics.handlePushNotificationOpened(intent);
                        String screenName = intent.getStringExtra("SCREEN_NAME");
                        if (!TextUtils.isEmpty(screenName)) {
                            switch (screenName) {
                                case "MY_FAMILY":
                                    showScreen(MainScreen.MY_FAMILY, null, true);
                                    break;
                                case "CHAT":
                                    showScreen(MainScreen.CHAT, null, true);
                                    break;
                                case "NOTIFICATIONS":
                                    showScreen(MainScreen.NOTIFICATIONS, null, true);
                                    break;
                                case "CHECKIN":
                                    showScreen(MainScreen.CHECK_IN, null, true);
                                    break;
                                case "LOCATION_ALERTS":
                                    showScreen(MainScreen.LOCATION_ALERTS, null, true);
                                    break;
                                case "INVITE":
                                    showInviteScreen();
                                    break;
                                case "PREMIUM":
                                    showScreen(MainScreen.PREMIUM, null, true);
                                    break;
                                case "FREE_PREMIUM":
                                    showScreen(MainScreen.GET_IT_FOR_FREE, null, true);
                                    break;
                                case "LOCATION_HISTORY":
                                    showScreen(MainScreen.LOCATION_HISTORY, null, true);
                                    break;
                                case "USER_CARD": {
                                    showScreen(MainScreen.MY_FAMILY, null, true);
                                    UserItem owner = userRepository.getOwner();
                                    // The owner's card is opened only when a last location is
                                    // stored, and the map screen stays underneath it.
                                    if (locationDao.getLastLocation(owner.getNetworkId()) != null) {
                                        addFragment(UserCardFragment.newInstance(owner,
                                                locationDao.getLastLocation(owner.getNetworkId()), UserCardMode.DEFAULT, false),
                                                true, false);
                                    }
                                    break;
                                }
                                case "FB_CONNECTION":
                                    showScreen(MainScreen.SETTINGS, null, true);
                                    addFragment(FacebookConnectionFragment.newInstance(), true, false);
                                    break;
                                case "FS_CONNECTION":
                                    showScreen(MainScreen.SETTINGS, null, true);
                                    addFragment(SwarmConnectionFragment.newInstance(), true, false);
                                    break;
                                case "TODO": {
                                    // MY_TASKS_TAB defaults to true when the push does not carry
                                    // it.
                                    TodoListFragment fragment = TodoListFragment.newInstance(intent.getBooleanExtra("MY_TASKS_TAB",
                                            true));
                                    showScreen(MainScreen.TODO_LIST, fragment, true);
                                    break;
                                }
                                case "SETTINGS":
                                    showScreen(MainScreen.SETTINGS, null, true);
                                    break;
                                case "FAQ":
                                    showScreen(MainScreen.SETTINGS, null, true);
                                    addFragment(FAQFragment.newInstance(FaqSection.DEFAULT), true, false);
                                    break;
                                case "PRODUCT_SURVEY":
                                    showScreen(MainScreen.SETTINGS, null, true);
                                    addFragment(ProductSurveyFragment.newInstance(), true, false);
                                    break;
                                case "SMART_WATCH":
                                    showScreen(MainScreen.SELECT_WEARABLES, null, true);
                                    break;
                                case "WEARABLES":
                                    showScreen(MainScreen.SELECT_WEARABLES, null, true);
                                    break;
                                case "TRACKR":
                                    showScreen(MainScreen.SELECT_WEARABLES, null, true);
                                    addFragment(new ConnectOrBuyTrackrFragment(), true, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // An unknown user opens nothing. Otherwise Notifications is shown, the user
                    // card is added in SOS mode when a location exists, and a phone number
                    // triggers callUser, which may ask for the call permission first.
                    case "SOS_NOTIFICATION": {
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        UserItem user = userRepository.getUser(userId);
                        if (user != null) {
                            showScreen(MainScreen.NOTIFICATIONS, null, true);
                            LocationItem location = locationDao.getLastLocation(userId);
                            if (location != null) {
                                addFragment(UserCardFragment.newInstance(user, location, UserCardMode.SOS, false), true, false);
                            }
                            if (!TextUtils.isEmpty(user.getPhone())) {
                                callUser(user);
                            }
                        }
                        break;
                    }
                    case "SHARE_POPULAR_PLACE": {
                        // The popular place's network id is passed on so the location alerts
                        // screen can open with that place.
                        PopularPlace popularPlace = (PopularPlace) intent.getParcelableExtra("POPULAR_PLACE");
                        showScreen(MainScreen.LOCATION_ALERTS,
                                LocationAlertsFragment.newInstance(false, true, popularPlace.getNetworkId()), true);
                        break;
                    }
                    case "LOW_BATTERY_ALERT":
                        showUser(intent.getLongExtra("USER_ID", Long.MIN_VALUE), null);
                        break;
                    case "WALMART_ALERT": {
                        // All extras of the launching intent are copied after add_georeminder, so
                        // an extra with the same key overrides that flag.
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        Bundle args = new Bundle();
                        args.putBoolean("add_georeminder", true);
                        args.putAll(intent.getExtras());
                        showUser(userId, args);
                        break;
                    }
                    // When PLACE_ID and PLACE_TYPE are both given and the place is found, the user
                    // is shown with adjust_schedules_for_place and the place. The break inside
                    // that branch leaves the switch, so the fallback without args runs only when
                    // the lookup fails. Example: PLACE_TYPE for AREA with id 5 found in areaDao
                    // opens with args; an unknown id falls through to showUser(userId, null).
                    case "SCHEDULE_ALERT": {
                        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
                        long placeId = intent.getLongExtra("PLACE_ID", -1L);
                        int placeTypeValue = intent.getIntExtra("PLACE_TYPE", -1);
                        if (placeId != -1L && placeTypeValue != -1) {
                            PlaceItem.PlaceType placeType = PlaceItem.PlaceType.get(placeTypeValue);
                            if (placeType != null) {
                                PlaceItem place = null;
                                switch (placeType) {
                                    case AREA:
                                        place = (PlaceItem) ((AreaDao) ControllerManager.getInstance()
                                                .getRepository(AreaItem.class)).getItem(placeId);
                                        break;
                                    case POPULAR_PLACE:
                                        place = ControllerManager.getInstance().getPlacesRepository().getPlace(placeId);
                                        break;
                                    default:
                                        break;
                                }
                                if (place != null) {
                                    Bundle args = new Bundle();
                                    args.putBoolean("adjust_schedules_for_place", true);
                                    args.putParcelable("place", place);
                                    showUser(userId, args);
                                    break;
                                }
                            }
                        }
                        showUser(userId, null);
                        break;
                    }
                    case "INVITE_USERS":
                        showInviteScreen();
                        break;
                    case "SHOW_ALERTS":
                        showScreen(MainScreen.LOCATION_ALERTS, null, false);
                        break;
                    case "MY_HISTORY_SCREEN":
                        addFragment(LocationHistoryFragment.newInstance(userRepository.getOwner()), true, false);
                        break;
                    case "GENERAL_HISTORY_SCREEN":
                        showScreen(MainScreen.LOCATION_HISTORY, null, false);
                        break;
                    case "EMERGENCY":
                        openEmergency();
                        break;
                    case "OPEN_NEW_CIRCLE_CREATION":
                        addFragment(CreateOrEditCircleFragment.newInstance(false, null), true, false);
                        break;
                    case "OPEN_CHECKIN":
                        showScreen(MainScreen.CHECK_IN, null, true);
                        break;
                    case "OPEN_BUSINESS":
                        showScreen(MainScreen.PREMIUM, null, true);
                        break;
                    case "OPEN_WEARABLES":
                        addFragment(SelectWearablesFragment.newInstance(false), true, false);
                        break;
                    case "OPEN_WATCH":
                        addFragment(new PreorderWearablesFragment(), true, false);
                        break;
                    case "OPEN_TRACR_PREORDER":
                        addFragment(new AboutTrackrFragment(), true, false);
                        break;
                    case "OPEN_CONNECT_TRACKR":
                        addFragment(new ActivateTrackFragment(), true, false);
                        break;
                    // DEBUG is accepted and does nothing.
                    case "DEBUG":
                        break;
                    default:
                        // Any action string without a case throws, so each new start action must
                        // be added to this switch.
                        throw new IllegalStateException("Unknown start action: " + startAction);
                }
            } else if (savedInstanceState == null) {
                boolean isNewSignUp;
                if (circleRepository.getCurrentCircle() != null && getIntent().getBooleanExtra("new_signup", false)) {
                    getIntent().putExtra("new_signup", false);
                    isNewSignUp = true;
                } else {
                    isNewSignUp = false;
                }
                if (isNewSignUp) {
                    // The invite screen is not added to the back stack; every other fresh start
                    // opens the map screen.
                    addFragment(new InviteContactsFragment(), false, false);
                } else {
                    showScreen(MainScreen.MY_FAMILY, MyFamilyFragment.newInstance(true), true);
                }
            }
            RateAppHelper.init(this);
            // 0 means the permission is granted. Request code 17 is answered in
            // onRequestPermissionsResult, which warns when it is denied. The location services
            // dialog is only considered when the permission is already held.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 17);
            } else if (locationDao.shouldShowLocationServicesDialog()) {
                DialogFactory.createLocationServicesDialog(this).show();
            }
            // One-shot flag: the sync service is started once and the flag cleared, so later
            // creations skip it.
            if (Preferences.get("NEED_START_LOAD_DATA_SERVICE", false)) {
                SyncDataService.start(this, false, true, false);
                Preferences.put("NEED_START_LOAD_DATA_SERVICE", false);
            }
            // On recreation the pending SOS phone is restored. On a fresh start, when the device
            // check passes and SHOULD_SHOW_MIUI_TIP is still true, an Rx chain observed on the
            // main thread is started for MainActivity$12.
            if (savedInstanceState != null) {
                sosUserPhone = savedInstanceState.getString("SOS_USER_PHONE_NUMBER");
            } else if (DeviceUtils.isMiui() && Preferences.get("SHOULD_SHOW_MIUI_TIP", true)) {
                f_2.b(TimeUnit.SECONDS).a(o()).a(AndroidSchedulers.mainThread()).a(new MainActivity$12(this));
            }
        }
    }

    final void showEnableLocationDialog() {
        DialogFactory.createEnableLocationDialog(this, new MainActivity$48(this)).show();
    }

    /**
     * Does nothing while the activity is inactive or the dialog is already showing, so a second
     * request during a visible one is dropped. materialDialog is dismissed first so the two
     * dialogs never stack. Later calls reuse the same dialog and only update its users and
     * coordinates.
     */
    final void showLocationRequestDialog(long[] userIds, double longitude, double latitude, String address) {
        if (isActivityActive && (locationSentDialog == null || !locationSentDialog.isShowing())) {
            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            if (locationSentDialog == null) {
                locationSentDialog = new LocationRequestDialog(this, userIds, longitude, latitude, address);
            } else {
                locationSentDialog.update(userIds, longitude, latitude, address);
            }
            locationSentDialog.show();
        }
    }

    /**
     * Clears the back stack above SignUpActivity, forwards the BRANCH_URI extra unchanged and
     * finishes this activity.
     */
    final void openSignUp() {
        Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BRANCH_URI", (Parcelable) getIntent().getParcelableExtra("BRANCH_URI"));
        startActivity(intent);
        finish();
    }

    /**
     * The invite types screen is opened on top of the map for the current circle.
     */
    private void showInviteScreen() {
        showScreen(MainScreen.MY_FAMILY, null, true);
        addFragment(InviteTypesFragment.newInstance(circleRepository.getCurrentCircle()), true, false);
    }

    /**
     * A circle is selectable only when the id is not Long.MIN_VALUE and the owner belongs to it;
     * otherwise the callback, if any, gets onCircleUnavailable. If the circle is already current,
     * onCircleSelected runs at once on the caller's thread. Otherwise isCircleSwitchPending is set
     * and the switch is handed to BackgroundExecutor. Example: current circle 12 and circleId 12
     * calls onCircleSelected immediately.
     */
    private void selectCircle(long circleId, CircleSelectionCallback callback) {
        if (circleId != Long.MIN_VALUE && userRepository.getOwner().getCircles().contains(circleId)) {
            CircleItem currentCircle = circleRepository.getCurrentCircle();
            if (currentCircle != null && currentCircle.getNetworkId() == circleId) {
                if (callback != null) {
                    callback.onCircleSelected();
                }
            } else {
                isCircleSwitchPending = true;
                BackgroundExecutor.execute(new MainActivity$2(this, circleId, callback));
            }
        } else if (callback != null) {
            callback.onCircleUnavailable();
        }
    }

    /**
     * Unlike selectCircle, the callback is used without a null check, so callers must pass one. A
     * null user reports unavailable. A current circle that the user belongs to counts as selected;
     * otherwise a background switch is started and isCircleSwitchPending is set.
     */
    private void selectCircleOfUser(UserItem user, CircleSelectionCallback callback) {
        if (user == null) {
            callback.onCircleUnavailable();
        } else {
            CircleItem currentCircle = circleRepository.getCurrentCircle();
            if (currentCircle != null && user.getCircles().contains(currentCircle.getNetworkId())) {
                callback.onCircleSelected();
            } else {
                isCircleSwitchPending = true;
                BackgroundExecutor.execute(new MainActivity$3(this, user, callback));
            }
        }
    }

    /**
     * Shared by several start actions. Long.MIN_VALUE means the USER_ID extra was missing and
     * throws. The user, their circle id and last location are looked up now and handed to the
     * callback, which runs after the circle selection finishes.
     */
    private void showUser(long userId, Bundle args) {
        if (userId == Long.MIN_VALUE) {
            throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain USER_ID");
        }
        UserItem user = ControllerManager.getInstance().getUserRepository().getUser(userId);
        long circleId = circleRepository.getCircleIdForUser(userId);
        LocationItem location = ((LocationDao) ControllerManager.getInstance().getRepository(LocationItem.class))
                .getLastLocation(userId);
        CircleSelectionCallback callback = new MainActivity$5(this, user, location, circleId, args);
        if (circleId != Long.MIN_VALUE) {
            selectCircle(circleId, callback);
        } else {
            selectCircleOfUser(user, callback);
        }
    }

    /**
     * Returns null when the launching intent has no START_ACTION extra.
     */
    private String getStartAction() {
        return getIntent().getStringExtra(startActionKey);
    }

    /**
     * Opens the preview for a geofence alert. Both USER_ID and ALERT_ID are required. When called
     * for a launch intent (fromReceiver false), the alert is marked read and Notifications opened
     * first; calls from a receiver skip both steps.
     */
    private void showAlert(Intent intent, boolean fromReceiver) {
        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
        long alertId = intent.getLongExtra("ALERT_ID", Long.MIN_VALUE);
        if (userId == Long.MIN_VALUE || alertId == Long.MIN_VALUE) {
            throw new IllegalStateException("For NEW_ALERT action intent must contain USER_ID and ALERT_ID");
        }
        UserItem user = ControllerManager.getInstance().getUserRepository().getUser(userId);
        AlertDao alerts = (AlertDao) ControllerManager.getInstance().getRepository(AlertItem.class);
        AreaDao areas = (AreaDao) ControllerManager.getInstance().getRepository(AreaItem.class);
        AlertItem alert = (AlertItem) alerts.getItem(alertId);
        if (!fromReceiver) {
            notificationDao.markAsRead(alertId, NotificationItem.NotificationType.GEOFENCING_ALERT);
            showScreen(MainScreen.NOTIFICATIONS, null, true);
        }
        // An alert of a user not stored here opens nothing further.
        if (user == null) {
            return;
        }
        // The upgrade dialog is shown only when all three hold: the user is not always unlocked,
        // the viewer is not premium, and circleRepository finds no circle for the user. Otherwise
        // a found alert opens its preview.
        if (!user.isAlwaysUnlocked() && !isPremium && circleRepository.getCircleIdForUser(user.getNetworkId()) == Long.MIN_VALUE) {
            UiUtils.showUpgradeDialog(this,
                    TextUtil.getText(this, R.string.need_upgrade_to_premium_dialog_text),
                    UpgradeSource.DEFAULT);
        } else if (alert != null) {
            // Popular-place alerts resolve their place through the places repository and other
            // alerts through areaDao; when the place or area is missing, no preview is added.
            if (alert.getPlaceType() == PlaceType.POPULAR_PLACE) {
                PopularPlace place = ControllerManager.getInstance().getPlacesRepository().getPlace(alert.getAreaId());
                if (place != null) {
                    addFragment(PreviewAlertFragment.newInstance(place, alert), true, false);
                }
            } else {
                AreaItem area = (AreaItem) areas.getItem(alert.getAreaId());
                if (area != null) {
                    addFragment(PreviewAlertFragment.newInstance(area, alert), true, false);
                }
            }
        }
    }

    /**
     * Finds the invitation by linear search over the stored Facebook invites and throws if none
     * matches. If the owner is already in the invitation's circle, that circle is selected and the
     * map shown. Otherwise Notifications is opened with an invitations list holding just this one
     * Facebook invite.
     */
    private void showFacebookInvitation(long invitationId) {
        FacebookInviteItem invite = null;
        for (FacebookInviteItem candidate : invitationDao.getFacebookInvites()) {
            if (candidate.getId() == invitationId) {
                invite = candidate;
                break;
            }
        }
        if (invite == null) {
            throw new IllegalStateException("For NEW_FB_INVITATION action database must contain item with id = INVITATION_ID");
        }
        notificationDao.markAsRead(invitationId, NotificationItem.NotificationType.FACEBOOK_INVITATION);
        if (userRepository.getOwner().getCircles().contains(invite.getCircleId())) {
            selectCircle(invite.getCircleId(), null);
            showScreen(MainScreen.MY_FAMILY, null, true);
        } else {
            showScreen(MainScreen.NOTIFICATIONS, null, true);
            addFragment(InvitationsFragment.newInstance(false, new ArrayList<Long>(),
                    new ArrayList<FacebookInviteItem>(Collections.singleton(invite)), InvitationsFilter.INCOMING), true, false);
        }
    }

    /**
     * The premium gate applies only when checkPremium is true and the mode is
     * UserCardMode.DEFAULT; SOS and other modes always open the card. An always-unlocked user or a
     * premium viewer passes the gate.
     */
    final void openUserCard(UserItem user, LocationItem location, int mode, boolean fromMap, boolean checkPremium, Bundle args) {
        if (checkPremium && mode == UserCardMode.DEFAULT && !user.isAlwaysUnlocked() && !isPremium) {
            UiUtils.showUpgradeDialog(this,
                    TextUtil.getText(this, R.string.need_upgrade_to_premium_dialog_text),
                    UpgradeSource.DEFAULT);
        } else {
            addFragment(UserCardFragment.newInstance(user, location, mode, fromMap, args), true, false);
        }
    }

    /**
     * Overload that passes null args to the full openUserCard.
     */
    final void openUserCard(UserItem user, LocationItem location, int mode, boolean fromMap, boolean checkPremium) {
        openUserCard(user, location, mode, fromMap, checkPremium, null);
    }

    /**
     * Repeats the login check because the activity can be restarted after its session ended.
     * NEED_TO_SIGN_OUT also sets NEED_TO_SHOW_SESSION_EXPIRED_DIALOG, so a later onCreate goes to
     * sign-up as well.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isUserLoggedIn()) {
            openSignUp();
        } else if (Preferences.get("NEED_TO_SIGN_OUT", false)) {
            EventLogger.log("EXPIRED");
            Preferences.put("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", true);
            openSignUp();
        } else {
            ActivityTracker.getInstance().setCurrentActivity(hostActivity);
            isActivityActive = true;
            // The four receivers are new objects on each start; each is paired with an unregister
            // in onStop.
            taskTimeReceiver = new MainActivity$44(this);
            taskLocationReceiver = new MainActivity$45(this);
            croutonReceiver = new MainActivity$46(this);
            tipReceiver = new MainActivity$47(this);
            IntentFilter taskTimeFilter = new IntentFilter("com.pelrora.mfamily.action.TASK_TIME_REMINDER_ACTION");
            // The task time reminder listens for context-wide broadcasts, while the other three
            // listen only for local broadcasts within this process.
            registerReceiver(taskTimeReceiver, taskTimeFilter);
            IntentFilter taskLocationFilter = new IntentFilter("com.pelrora.mfamily.action.TASK_LOCATION_REMINDER_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(taskLocationReceiver, taskLocationFilter);
            IntentFilter croutonFilter = new IntentFilter(croutonActionKey);
            LocalBroadcastManager.getInstance(this).registerReceiver(croutonReceiver, croutonFilter);
            IntentFilter tipFilter = new IntentFilter("SHOW_TIP_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(tipReceiver, tipFilter);
            receiversRegistered = true;
            // These two listeners are removed again in onStop, so invitation and notification
            // updates only reach a started activity.
            invitationDao.addListener(this);
            notificationDao.addListener((NotificationListener) this);
            // Rating stats are passed on only until the user has rated the app.
            if (!Preferences.get("USER_RATED_APP", false)) {
                RateAppHelper.onUserLoaded(userRepository.getOwnerStats());
            }
            userRepository.setLocationState(locationDao.getLocationState());
            // SOS notifications are delivered on the main thread to MainActivity$8 until onStop
            // unsubscribes.
            dataSubscription = sosNotificationController.observeSosNotifications().a(AndroidSchedulers.mainThread())
                    .a(new MainActivity$8(this));
            ControllerManager.getInstance().onAppStarted();
            if (Preferences.get("HAS_CONNECTED_TRACKR", false)) {
                // The tracker receiver, which listens for the device-disconnected action, is
                // registered only when a device was connected before.
                trackrReceiver = TrackrManager.registerReceiver(this, new MainActivity$9(this),
                        "com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED");
            }
        }
    }

    /**
     * 0 means CALL_PHONE is granted and the call starts at once. Otherwise the phone is kept in
     * sosUserPhone and permission is requested with code 34; a grant then places the call from
     * onRequestPermissionsResult.
     */
    private void callUser(UserItem user) {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == 0) {
            DeviceUtils.call(this, user.getPhone());
        } else {
            sosUserPhone = user.getPhone();
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 34);
        }
    }

    /**
     * Hides the keyboard and moves focus to the container, resets the wrong-time flag so that
     * dialog can show again, and cancels croutons so none outlive the visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        UiUtils.hideKeyboard(this);
        findViewById(R.id.container).requestFocus();
        Preferences.put("WAS_WRONG_TIME_DIALOG_SHOWN", false);
        CroutonHelper.cancelAll(this);
    }

    /**
     * Returning false keeps the framework options menu from being shown; the toolbar content comes
     * from showActionBar instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Each resume starts a sync, resumes the map, and connects billing or refreshes an existing
     * connection. A circle switch still running in the background suppresses the fragment refresh.
     * With no current position (-1) the map screen is shown; otherwise the selected page is
     * processed again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SyncDataService.start(this, false, false, true);
        if (mapView != null) {
            mapView.onResume();
        }
        if (!billingController.isConnected()) {
            billingController.connect(this);
        } else {
            billingController.refresh();
        }
        if (!isCircleSwitchPending) {
            if (fragmentManager.getCurrentPosition() == -1) {
                fragmentManager.showMainFragment(MainScreen.MY_FAMILY, true);
            } else {
                fragmentManager.processPageSelected();
            }
        }
        // Sends the device location and reloads everyone's locations on every resume.
        locationDao.sendLocation("resume app");
        locationDao.loadLocations(new Bundle());
        // The token dialog is offered only when an update is wanted and none is running;
        // updateFacebookToken sets IS_UPDATING_FB_TOKEN while login is in progress.
        if (Preferences.get("SHOULD_UPDATE_FB_TOKEN", false)
                && !Preferences.get("IS_UPDATING_FB_TOKEN", false)) {
            showUpdateFacebookTokenDialog();
        }
        userRepository.refreshUsers();
        userRepository.syncUsers();
        sendBroadcast(new Intent("com.pelrora.mfamily.trackr.action.READ_BATTERY_LEVEL"));
        // After sign-in or sign-up only the TABLE_AREAS_WAS_UPDATED flag is set. Otherwise the
        // areas table is updated once, guarded by the TABLE_AREAS_WAS_UPDATED__2 flag.
        if (getIntent().getBooleanExtra(fromSignInUpKey, false)) {
            Preferences.setFlag("TABLE_AREAS_WAS_UPDATED");
            AppLog.i("FROM_LOGIN_OR_REGISTRATION");
        } else if (!Preferences.get("TABLE_AREAS_WAS_UPDATED__2", false)) {
            AppLog.i("updateAreasDatabaseTable 2");
            areaDao.updateAreasTable();
            Preferences.setFlag("TABLE_AREAS_WAS_UPDATED__2");
        }
    }

    /**
     * Builds the Facebook token dialog with three callbacks, MainActivity$11, $13 and $14, and
     * shows it.
     */
    final void showUpdateFacebookTokenDialog() {
        DialogFactory.createFacebookTokenDialog(this, new MainActivity$11(this), new MainActivity$13(this),
                new MainActivity$14(this)).show();
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Has an effect only when the current bar layout has a first_action_text view, as the
     * navigation bar layout does; otherwise nothing changes.
     */
    public final void setToolbarTitle(String title) {
        TextView titleView = (TextView) toolbar.findViewById(R.id.first_action_text);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * May be called off the main thread, so the counts are applied on the UI thread.
     */
    @Override
    public final void onUnreadCountsChanged(Map<Long, UnreadCount> unreadCounts) {
        runOnUiThread(new MainActivity$15(this, unreadCounts));
    }

    @Override
    public final void onRequestError(String message, Bundle args, int code) {}

    public final void showTip(String tip) {
        tipManager.showTip(tip);
    }

    /**
     * The change notifier runs on the caller's thread; only the view update is posted to the UI
     * thread.
     */
    @Override
    public final void onCircleUpdated(CircleItem circle) {
        ControllerManager.getInstance().getCircleChangeNotifier().notifyCircleChanged(circle);
        runOnUiThread(new MainActivity$16(this));
    }

    @Override
    public final void onCircleSwitched(CircleItem oldCircle, CircleItem newCircle) {}

    @Override
    public final void onCircleDeleted(CircleItem circle) {
        runOnUiThread(new MainActivity$17(this, circle));
    }

    /**
     * Only the navigation bar layout has a second action view, so other bar types return null.
     */
    @Override
    public final TextView getSecondActionView() {
        return currentActionBar instanceof NavigationBarParams ? (TextView) toolbar.findViewById(R.id.second_action_text) : null;
    }

    /**
     * Simple bars return null; navigation and dropdown bar layouts both contain an action_icon
     * view.
     */
    @Override
    public final View getActionIconView() {
        return !(currentActionBar instanceof NavigationBarParams) && !(currentActionBar instanceof DropdownBarParams) ? null
                : toolbar.findViewById(R.id.action_icon);
    }

    @Override
    public final boolean isCirclesListVisible() {
        return circlesContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false without showing anything when the activity is not active, so callers can tell
     * whether the dialog appeared.
     */
    @Override
    public final boolean showInfoDialog() {
        boolean shown;
        if (isActivityActive) {
            DialogFactory.createInfoDialog(this).show();
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Passes the chosen country to every fragment held by the fragment manager that implements
     * CountryListener, not only the visible one.
     */
    @Override
    public final void onCountrySelected(Country country) {
        for (int i = 0; i < fragmentManager.getFragmentsCount(); i++) {
            Fragment fragment = fragmentManager.getFragmentByIndex(i);
            if (fragment instanceof CountryListener) {
                ((CountryListener) fragment).onCountrySelected(country);
            }
        }
    }

    final void dismissActiveDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }

    /**
     * Undoes onStart. The tracker receiver's unregister is wrapped so any exception is ignored.
     * receiversRegistered makes the task receivers' unregister run only once per start. The
     * crouton and tip receivers are unregistered without a guard.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        if (trackrReceiver != null) {
            try {
                unregisterReceiver(trackrReceiver);
            } catch (Exception ignored) {}
        }
        if (receiversRegistered) {
            unregisterReceiver(taskTimeReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskLocationReceiver);
            receiversRegistered = false;
        }
        isActivityActive = false;
        invitationDao.removeListener(this);
        notificationDao.removeListener((NotificationListener) this);
        // Drops every pending Runnable and message on the handler.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(croutonReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tipReceiver);
    }

    /**
     * Releases helpers and dialogs, tells the map it is destroyed, and removes every listener
     * added in onCreate, including areaDao's billing listener. It runs before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        BillingHelper.unregister(this);
        RateAppHelper.release();
        dismissActiveDialog();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (tipManager != null) {
            tipManager.release();
            tipManager = null;
        }
        if (fragmentManager != null) {
            fragmentManager.removePageSelectedListener(this);
        }
        if (menuAdapter != null) {
            menuAdapter.listener = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        networkReceiver = null;
        AreaDao areas = (AreaDao) ControllerManager.getInstance().getRepository(AreaItem.class);
        billingController.removeListener(this);
        billingController.removeListener(areas);
        billingController.release();
        locationDao.removeListener(this);
        chatController.removeListener((ChatMessageListener) this);
        chatController.removeListener((ChatUnreadListener) this);
        userRepository.removeListener(this);
        circleRepository.removeListener((CircleListener) this);
        circleRepository.removeListener((CircleSwitchListener) this);
        circleRepository.removeListener((CircleDeletedListener) this);
        taskDao.removeListener(this);
        // A pending sign-out is run on BackgroundExecutor when the activity is destroyed.
        if (Preferences.get("NEED_TO_SIGN_OUT", false)) {
            EventLogger.log("EXPIRED");
            BackgroundExecutor.execute(new MainActivity$18(this));
        }
        locationSentDialog = null;
        materialDialog = null;
        super.onDestroy();
    }

    /**
     * Logged in means the repository has an owner whose name is not the "Unknown user"
     * placeholder.
     */
    private static boolean isUserLoggedIn() {
        UserItem owner = ControllerManager.getInstance().getUserRepository().getOwner(true);
        return owner != null && !"Unknown user".equals(owner.getName());
    }

    /**
     * The dropdown's visibility listener, when one is set, hears every visibility change made
     * through this method.
     */
    private void setCirclesListVisibility(int visibility) {
        circlesContainer.setVisibility(visibility);
        if (dropdownActionBar != null && dropdownActionBar.getVisibilityListener() != null) {
            dropdownActionBar.getVisibilityListener().onVisibilityChanged(visibility);
        }
    }

    final void updateUserInfo() {
        ImageUtils.loadAvatar(userRepository.getOwner(), userIconView);
        userNameView.setText(userRepository.getOwner().getNickname());
    }

    /**
     * A non-null item becomes the checked row and the drawer closes. Null closes the drawer and
     * clears the previous selection, which is how screens without a drawer row are shown.
     */
    private void selectMenuItem(MenuViewItem item) {
        if (item != null) {
            selectedMenuItem = item;
            menuList.setItemChecked(menuAdapter.getPosition(item), true);
            closeDrawer();
        } else {
            closeDrawer();
            clearMenuSelection();
        }
    }

    /**
     * Unchecks the row and forgets the selection; nothing happens when no row is selected.
     */
    private void clearMenuSelection() {
        if (selectedMenuItem != null) {
            menuList.setItemChecked(menuAdapter.getPosition(selectedMenuItem), false);
            selectedMenuItem = null;
            closeDrawer();
        }
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Unselects the dropdown arrow and forces a redraw and relayout so the arrow's look updates at
     * once.
     */
    final void resetDropdownArrow() {
        if (toolbar != null) {
            View rootView = toolbar.getRootView();
            if (rootView != null) {
                View arrow = rootView.findViewById(R.id.ab_arrow);
                if (arrow != null) {
                    arrow.setSelected(false);
                    arrow.invalidate();
                    arrow.requestLayout();
                }
            }
        }
    }

    /**
     * Makes the action icon visible again only for a WITH_ALL_CIRCLES dropdown; other bar types
     * are left unchanged.
     */
    final void showActionIcon() {
        if (dropdownActionBar != null && dropdownActionBar.getType() == DropdownType.WITH_ALL_CIRCLES && toolbar != null) {
            View rootView = toolbar.getRootView();
            if (rootView != null) {
                View actionIcon = rootView.findViewById(R.id.action_icon);
                if (actionIcon != null) {
                    actionIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds one row per circle of the owner with its unread chat count from chatController;
     * notification counts start at their defaults.
     */
    private List<CircleListItem> createCircleListItems() {
        List<CircleItem> circles = circleRepository.getCircles(userRepository.getOwner().getCircles());
        List<CircleListItem> items = new ArrayList<>();
        for (CircleItem circle : circles) {
            CircleListItem item = new CircleListItem(circle);
            item.setUnreadChats(chatController.getUnreadCount(circle.getNetworkId()));
            items.add(item);
        }
        return items;
    }

    /**
     * Re-selecting the current row closes the drawer and keeps the checked row before SosActivity
     * is started on top.
     */
    final void openEmergency() {
        selectMenuItem(selectedMenuItem);
        startActivity(new Intent(this, SosActivity.class));
    }

    /**
     * Inflates one of three toolbar layouts based on the concrete params type and replaces the
     * toolbar's content with it. Navigation clicks fall back to this activity's onClick when the
     * params give no listener. Bars other than the dropdown hide the circle picker, and the shadow
     * follows showShadow for every type.
     */
    @Override
    public final void showActionBar(NavigationActionBarParams actionBar) {
        currentActionBar = actionBar;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (actionBar instanceof SimpleBarParams) {
            SimpleBarParams simpleBar = (SimpleBarParams) actionBar;
            View view = inflater.inflate(R.layout.simple_action_bar, null, false);
            TextView firstAction = (TextView) view.findViewById(R.id.first_action);
            TextView secondAction = (TextView) view.findViewById(R.id.second_action);
            if (!TextUtils.isEmpty(simpleBar.firstActionText)) {
                firstAction.setText(simpleBar.firstActionText);
            }
            if (simpleBar.firstActionClickListener != null) {
                firstAction.setOnClickListener(simpleBar.firstActionClickListener);
            }
            if (!TextUtils.isEmpty(simpleBar.secondActionText)) {
                secondAction.setText(simpleBar.secondActionText);
            }
            if (simpleBar.secondActionClickListener != null) {
                secondAction.setOnClickListener(simpleBar.secondActionClickListener);
            }
            toolbar.removeAllViews();
            toolbar.removeAllViewsInLayout();
            toolbar.addView(view);
        } else if (actionBar instanceof NavigationBarParams) {
            NavigationBarParams navigationBar = (NavigationBarParams) actionBar;
            View view = inflater.inflate(R.layout.navigation_action_bar, null, false);
            ImageView navigationIcon = (ImageView) view.findViewById(R.id.navigation_icon);
            ViewGroup navigationLayout = (ViewGroup) view.findViewById(R.id.navigation_layout_parent);
            TextView firstActionText = (TextView) view.findViewById(R.id.first_action_text);
            TextView secondActionText = (TextView) view.findViewById(R.id.second_action_text);
            ImageView actionIcon = (ImageView) view.findViewById(R.id.action_icon);
            View notificationsBadge = view.findViewById(R.id.notifications_badge);
            View actionLayout = view.findViewById(R.id.action_layout);
            // The badge shows only for a menu-mode navigation bar with a non-zero unread total,
            // the same rule updateNotificationsBadge applies later.
            notificationsBadge.setVisibility(navigationBar.hasNavigation && navigationBar.mode == NavigationMode.MENU
                    && getTotalUnreadCount() > 0L ? View.VISIBLE : View.GONE);
            if (navigationBar.hasNavigation) {
                if (navigationBar.mode == NavigationMode.BACK) {
                    navigationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.toolbar_back));
                } else if (navigationBar.mode == NavigationMode.MENU) {
                    navigationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.menu));
                }
                if (navigationBar.navigationClickListener != null) {
                    navigationLayout.setOnClickListener(navigationBar.navigationClickListener);
                } else {
                    // onClick handles navigation_layout_parent by opening the drawer on the root
                    // screen or going back otherwise.
                    navigationLayout.setOnClickListener(this);
                }
                firstActionText.setText(navigationBar.title);
            } else {
                navigationIcon.setVisibility(View.GONE);
            }
            if (navigationBar.hasActionIcon) {
                actionIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), navigationBar.actionIconRes));
                if (navigationBar.actionIconBackground != 0) {
                    actionIcon.setBackgroundResource(navigationBar.actionIconBackground);
                }
                if (navigationBar.actionIconClickListener != null) {
                    actionIcon.setOnClickListener(navigationBar.actionIconClickListener);
                }
            } else {
                actionIcon.setVisibility(View.GONE);
            }
            if (navigationBar.hasSecondAction) {
                secondActionText.setText(navigationBar.secondActionText);
                if (navigationBar.secondActionClickListener != null) {
                    secondActionText.setOnClickListener(navigationBar.secondActionClickListener);
                }
            } else {
                secondActionText.setVisibility(View.GONE);
            }
            // The action area is hidden only when the bar has neither a second action nor an
            // action icon.
            actionLayout.setVisibility(navigationBar.hasSecondAction || navigationBar.hasActionIcon ? View.VISIBLE : View.GONE);
            toolbar.removeAllViews();
            toolbar.addView(view);
        } else if (actionBar instanceof DropdownBarParams) {
            DropdownBarParams dropdownBar = (DropdownBarParams) actionBar;
            View view = inflater.inflate(R.layout.navigation_action_bar_with_dropdown,
                    null, false);
            ImageView navigationIcon = (ImageView) view.findViewById(R.id.navigation_icon);
            View navigationLayout = view.findViewById(R.id.navigation_layout);
            View dropDownContainer = view.findViewById(R.id.drop_down_container);
            CircleIconView circleIcon = (CircleIconView) view.findViewById(R.id.ab_circle_icon);
            TextView circleName = (TextView) view.findViewById(R.id.ab_circle_name);
            ImageView actionIcon = (ImageView) view.findViewById(R.id.action_icon);
            View notificationsBadge = view.findViewById(R.id.notifications_badge);
            View arrow = view.findViewById(R.id.ab_arrow);
            notificationsBadge.setVisibility(dropdownBar.hasNavigation && dropdownBar.mode == DropdownNavigationMode.MENU
                    && getTotalUnreadCount() > 0L ? View.VISIBLE : View.GONE);
            if (dropdownBar.hasNavigation) {
                if (dropdownBar.mode == DropdownNavigationMode.BACK) {
                    navigationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.toolbar_back));
                } else if (dropdownBar.mode == DropdownNavigationMode.MENU) {
                    navigationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.menu));
                }
                if (dropdownBar.navigationClickListener != null) {
                    navigationLayout.setOnClickListener(dropdownBar.navigationClickListener);
                } else {
                    navigationLayout.setOnClickListener(this);
                }
                if (dropdownBar.dropdownActionBar != null) {
                    // The dropdown's params are kept in a field so showActionIcon and
                    // setCirclesListVisibility can reach it later.
                    dropdownActionBar = dropdownBar.dropdownActionBar;
                    if (dropdownBar.dropdownActionBar.getType() == DropdownType.WITH_ALL_CIRCLES) {
                        circlesAdapter.setShowAllCircles(true);
                    } else {
                        circlesAdapter.setShowAllCircles(false);
                    }
                    Long selectedCircleId = dropdownActionBar.getSelectedCircleId();
                    // -2 stands for "all circles"
                    if (selectedCircleId != null && selectedCircleId.longValue() == -2L) {
                        circleIcon.setVisibility(View.VISIBLE);
                        circleIcon.setCircleColor(getResources().getColor(R.color.action_bar_background_color));
                        circleIcon.invalidate();
                        circleName.setText(getString(R.string.all_circles));
                        // -2 is also passed to the adapter, so the all-circles row shows as
                        // selected.
                        circlesAdapter.setSelectedCircle(-2L);
                    } else {
                        CircleItem circle = null;
                        if (selectedCircleId != null) {
                            circle = (CircleItem) circleRepository.getItem(selectedCircleId.longValue());
                        }
                        // An id that is missing or not found falls back to the current circle;
                        // with no current circle the icon is hidden and the "no circle" text
                        // shown.
                        if (circle == null) {
                            circle = circleRepository.getCurrentCircle();
                        }
                        if (circle != null) {
                            circleIcon.setVisibility(View.VISIBLE);
                            // Long names are cut to 15 characters by TextUtil.truncate so the
                            // toolbar layout is not pushed out.
                            circleName.setText(TextUtil.truncate(circle.getName(), 15));
                            circleIcon.setCircleColor(ImageUtils.getCircleColor(circle.getStyle()));
                            circleIcon.invalidate();
                            circlesAdapter.setSelectedCircle(circle.getNetworkId());
                        } else {
                            circleIcon.setVisibility(View.GONE);
                            circleName.setText(getString(R.string.no_circle));
                        }
                    }
                    // Tapping the dropdown area goes to MainActivity$26, which receives the arrow,
                    // the params and the action icon.
                    dropDownContainer.setOnClickListener(new MainActivity$26(this, arrow, dropdownBar, actionIcon));
                    circlesAdapter.setDropdownType(dropdownBar.dropdownActionBar.getType());
                    // The create and join footer is attached only when circle actions are enabled;
                    // its layout params are MATCH_PARENT (-1) wide and WRAP_CONTENT (-2) high.
                    if (dropdownBar.dropdownActionBar.isCircleActionsEnabled()) {
                        View footer = View.inflate(this, R.layout.dropdown_list_footer, null);
                        footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                        footer.findViewById(R.id.create_family)
                                .setOnClickListener(new MainActivity$27(this, dropdownBar, actionIcon));
                        footer.findViewById(R.id.join_family)
                                .setOnClickListener(new MainActivity$28(this, dropdownBar, actionIcon));
                        circlesAdapter.setFooter(footer);
                    }
                    circlesAdapter.notifyDataSetChanged();
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the dropdown title stays
                // in the same place.
                navigationIcon.setVisibility(View.INVISIBLE);
            }
            if (dropdownBar.hasActionIcon) {
                actionIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), dropdownBar.actionIconRes));
                if (dropdownBar.actionIconBackground != 0) {
                    actionIcon.setBackgroundResource(dropdownBar.actionIconBackground);
                }
                if (dropdownBar.actionIconClickListener != null) {
                    actionIcon.setOnClickListener(dropdownBar.actionIconClickListener);
                }
            } else {
                actionIcon.setVisibility(View.INVISIBLE);
            }
            toolbar.removeAllViews();
            toolbar.removeAllViewsInLayout();
            toolbar.addView(view);
            // The arrow is selected when the circle list is open, so it matches the list's state
            // after the bar is rebuilt.
            arrow.setSelected(circlesContainer.getVisibility() == View.VISIBLE);
        }
        if (!(currentActionBar instanceof DropdownBarParams)) {
            setCirclesListVisibility(View.GONE);
        }
        shadowView.setVisibility(currentActionBar.showShadow ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the map, the fragment stack, the checked row, the pending SOS phone and the static
     * task and places state, then calls super last. The repository getters run before each static
     * saveState, the same order onCreate uses on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        fragmentManager.onSaveInstanceState(outState);
        outState.putSerializable("current_selected_menu_item", selectedMenuItem);
        outState.putString("SOS_USER_PHONE_NUMBER", sosUserPhone);
        ControllerManager.getInstance().getRepository(TaskItem.class);
        TaskDao.saveState(outState);
        ControllerManager.getInstance().getPlacesRepository();
        PlacesRepository.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public final Fragment getFragmentAt(int position) {
        return fragmentManager.getFragmentByIndex(position);
    }

    @Override
    public final void goBack() {
        onBackPressed();
    }

    /**
     * Back handling goes in this order. With the drawer open, a drawer opened from the root screen
     * gives way to the framework's onBackPressed, otherwise the drawer closes. An open circle list
     * closes next. Then the current fragment may handle the press, falling back to the fragment in
     * the container when the index gives none. Last, position 0 opens the drawer and marks it so
     * the next back press leaves; any other position shows the previous fragment.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            if (drawerOpenedFromHome) {
                super.onBackPressed();
            } else {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        } else if (circlesContainer.getVisibility() == View.VISIBLE) {
            setCirclesListVisibility(View.GONE);
            resetDropdownArrow();
            showActionIcon();
        } else {
            int currentPosition = fragmentManager.getCurrentPosition();
            Fragment fragment = getFragmentAt(currentPosition);
            if (fragment instanceof TitledFragment) {
                if (((TitledFragment) fragment).handleBackPressed()) {
                    return;
                }
            } else if (fragment == null) {
                Fragment shownFragment = fragmentManager.actual().findFragmentById(fragmentManager.containerId);
                if (shownFragment instanceof TitledFragment && ((TitledFragment) shownFragment).handleBackPressed()) {
                    return;
                }
            }
            if (currentPosition == 0) {
                drawerLayout.openDrawer(GravityCompat.START);
                drawerOpenedFromHome = true;
            } else {
                fragmentManager.showPreviousFragment();
            }
        }
    }

    @Override
    public final void showPreviousFragment() {
        fragmentManager.showPreviousFragment();
    }

    @Override
    public final void showScreen(MainScreen screen, boolean replace) {
        showScreen(screen, null, replace);
    }

    /**
     * Cancels croutons when the chat screen is opened and shows the loading overlay for every
     * screen. While the drawer is open the switch is stored in pendingScreenAction instead of run.
     * The drawer row is then checked from the screen. Screens without a row, such as PROFILE or
     * CHECK_IN, pass null and clear the selection; for example, NOTIFICATIONS checks the
     * NOTIFICATIONS row.
     */
    public final void showScreen(MainScreen screen, Fragment fragment, boolean replace) {
        if (screen == MainScreen.CHAT) {
            CroutonHelper.cancelAll(this);
        }
        progressBarContainer.setVisibility(View.VISIBLE);
        if (isDrawerOpen()) {
            pendingScreenAction = new MainActivity$29(this, screen, fragment, replace);
        } else {
            openScreen(screen, fragment, replace);
        }
        MenuViewItem item = null;
        switch (screen) {
            case MY_FAMILY:
                item = MenuViewItem.MAP;
                break;
            case TODO_LIST:
                item = MenuViewItem.TODO_LIST;
                break;
            case BATTERY_ALERTS:
                item = MenuViewItem.BATTERY_ALERTS;
                break;
            case LOCATION_ALERTS:
                item = MenuViewItem.MY_PLACES;
                break;
            case NOTIFICATIONS:
                item = MenuViewItem.NOTIFICATIONS;
                break;
            case SETTINGS:
                item = MenuViewItem.SETTINGS;
                break;
            case DEBUG:
                item = MenuViewItem.DEBUG;
                break;
            case CHAT:
                item = MenuViewItem.CHAT;
                break;
            case LOCATION_HISTORY:
                item = MenuViewItem.LOCATION_HISTORY;
                break;
            case WEARABLES:
                item = MenuViewItem.WEARABLES;
                break;
            default:
                break;
        }
        selectMenuItem(item);
    }

    /**
     * A supplied fragment is shown for the screen; otherwise the fragment manager shows that
     * screen's own fragment.
     */
    final void openScreen(MainScreen screen, Fragment fragment, boolean replace) {
        if (fragment != null) {
            fragmentManager.showMainFragment(screen, fragment, replace);
        } else {
            fragmentManager.showMainFragment(screen, replace);
        }
    }

    @Override
    public final void showScreenForce(MainScreen screen, Fragment fragment) {
        fragmentManager.showMainFragmentForce(screen, fragment);
    }

    @Override
    public final void removeCurrentFragment() {
        removeCurrentFragment(true);
    }

    @Override
    public final void removeCurrentFragment(boolean animate) {
        fragmentManager.removeCurrentFragment(animate);
    }

    @Override
    public final void showFragmentAtPosition(int position) {
        fragmentManager.showFragmentAtPosition(position);
    }

    @Override
    public final void addFragment(Fragment fragment) {
        addFragment(fragment, true, false);
    }

    @Override
    public final void addFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack, false);
    }

    /**
     * Croutons are cancelled before a chat fragment is added, matching how showScreen treats the
     * CHAT screen.
     */
    @Override
    public final void addFragment(Fragment fragment, boolean addToBackStack, boolean replace) {
        if (fragment instanceof ChatFragment) {
            CroutonHelper.cancelAll(this);
        }
        fragmentManager.addFragment(fragment, addToBackStack, replace);
    }

    /**
     * The fade-out runs only when the overlay was visible, so a second call does not replay the
     * animation.
     */
    @Override
    public final void onLoadingFinished() {
        UiUtils.hideKeyboard(this);
        if (progressBarContainer.getVisibility() == View.VISIBLE) {
            progressBarContainer.setVisibility(View.GONE);
            progressBarContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        }
    }

    @Override
    public final void hideTips() {
        ((ViewGroup) findViewById(R.id.tip_handle)).removeAllViews();
    }

    /**
     * Header clicks open Profile or Check-in, screens that have no drawer row, so the checked row
     * is cleared. A navigation area click opens the drawer on the root screen and goes back
     * otherwise; opening it this way resets drawerOpenedFromHome so back later just closes the
     * drawer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_icon:
            case R.id.user_name:
                showScreen(MainScreen.PROFILE, null, false);
                clearMenuSelection();
                break;
            case R.id.check_in:
                showScreen(MainScreen.CHECK_IN, null, false);
                clearMenuSelection();
                break;
            case R.id.navigation_layout_parent:
            case R.id.navigation_layout:
                if (fragmentManager.getCurrentPosition() == 0) {
                    drawerOpenedFromHome = false;
                    drawerLayout.openDrawer(GravityCompat.START);
                    break;
                }
                fragmentManager.showPreviousFragment();
                break;
            default:
                break;
        }
    }

    /**
     * False before the drawer layout is bound, as on the sign-up path.
     */
    final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * The item type is read from the args on the caller's thread, and the rest of the handling is
     * posted to the UI thread.
     */
    @Override
    public final void onItemsLoaded(List items, Bundle args) {
        Class itemType = (Class) args.getSerializable("SENSOR_ITEM_TYPE");
        runOnUiThread(new MainActivity$30(this, itemType, args, items));
    }

    @Override
    public final void onLoadFailed(Bundle args) {
        runOnUiThread(new MainActivity$31(this, args));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onUnreadNotificationsChanged(long count) {
        runOnUiThread(new MainActivity$38(this, count));
    }

    @Override
    public final void onUnreadNotificationsByCircleChanged(HashMap<Long, Long> counts) {
        runOnUiThread(new MainActivity$39(this, counts));
    }

    /**
     * Only the cached premium flag is refreshed; the purchase map itself is not used here.
     */
    @Override
    public final void onPurchasesChanged(Map<String, Boolean> purchases) {
        isPremium = billingController.isPremium();
    }

    @Override
    public final void onPurchaseFinished(PurchaseResult result) {}

    /**
     * Facebook's callback manager sees every result first. Billing results that billingController
     * does not handle go to super. Request code 9876 sends the location when it can be sent now.
     * Every other case, including 9876 when sending is still impossible, is passed to
     * BillingHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (!billingController.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 9876 && locationDao.canSendLocation()) {
            Preferences.put("SHOW_LOCATION_SENT_DIALOG", true);
            locationDao.sendLocation("requested location");
            CroutonHelper.show(this, getString(R.string.trying_to_send_location), 2500, CroutonStyle.INFO);
        } else {
            BillingHelper.onActivityResult(hostActivity, requestCode, resultCode, data);
        }
    }

    /**
     * For each location permission in the result, the user's location state is updated. A grant
     * (0) then starts tracking and, when geofencing is on, registers geofences built from
     * areaDao.query("isOwner", false, null, false), location tasks and popular places.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals("android.permission.ACCESS_FINE_LOCATION")
                    || permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                userRepository.setLocationState(locationDao.getLocationState());
                if (grantResults[i] == 0) {
                    if (locationDao.shouldShowLocationServicesDialog()) {
                        DialogFactory.createLocationServicesDialog(this).show();
                    }
                    locationDao.startTracking();
                    if (locationDao.isGeofencingEnabled()) {
                        List<Geofence> geofences = GeofenceUtils.fromAreas(areaDao.query("isOwner", false, null,
                                false));
                        geofences.addAll(GeofenceUtils.fromTasks(taskDao.getLocationTasks()));
                        List<PopularPlace> popularPlaces = ControllerManager.getInstance().getPlacesRepository().getPlaces();
                        geofences.addAll(GeofenceUtils.fromPopularPlaces(popularPlaces));
                        GeofenceUtils.register(geofences);
                    }
                }
            }
        }
        // Code 34 granted calls the stored SOS phone, and code 17 denied (-1) shows a warning. Any
        // other result goes to the current fragment; this includes a denied code 34, which is
        // forwarded rather than ignored.
        if (grantResults.length > 0 && grantResults[0] == 0 && requestCode == 34) {
            DeviceUtils.call(this, sosUserPhone);
        } else if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == -1) {
                CroutonHelper.show(this, getString(R.string.location_permission_is_not_granted), 2500,
                        CroutonStyle.WARNING);
            }
        } else if (fragmentManager.getCurrentPosition() != -1) {
            Fragment fragment = getFragmentAt(fragmentManager.getCurrentPosition());
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The sender is resolved on the caller's thread from the message's from field and family flag;
     * the UI work is posted with the possibly null sender.
     */
    @Override
    public final void onMessageReceived(ChatMessage message) {
        long senderId = ChatUtils.getSenderId(message.getFrom(), message.isFromFamilyChat());
        UserItem sender = userRepository.getUser(senderId);
        runOnUiThread(new MainActivity$40(this, sender, message));
    }

    /**
     * These chat events need no action in this activity; only received messages and unread counts
     * are handled here.
     */
    @Override
    public final void onMessageSent(ChatMessage message) {}

    @Override
    public final void onMessageUpdated(ChatMessage message) {}

    @Override
    public final void onMessageDeleted(ChatMessage message) {}

    @Override
    public final void onChatCleared(long chatId) {}

    @Override
    public final void onMessagesRead(long chatId, long messageId) {}

    @Override
    public final void onChatDeleted(long chatId) {}

    @Override
    public final void onMessageRead(ChatMessage message) {}

    @Override
    public final void onMessageReplaced(ChatMessage oldMessage, ChatMessage newMessage) {}

    /**
     * Example: 3 unread notifications and 2 unread chats give 5, which is enough to show the
     * toolbar badge.
     */
    final long getTotalUnreadCount() {
        return unreadNotifications + unreadChats;
    }

    /**
     * The field is set before the UI update is posted, so getTotalUnreadCount already sees the new
     * count when the posted Runnable runs.
     */
    @Override
    public final void onUnreadChatsChanged(int count) {
        unreadChats = count;
        runOnUiThread(new MainActivity$41(this));
    }

    @Override
    public final void onChatUnreadCountChanged(long chatId, int count) {
        runOnUiThread(new MainActivity$42(this, chatId, count));
    }

    /**
     * IS_UPDATING_FB_TOKEN is set before login starts so onResume does not offer the dialog again
     * meanwhile. The login result returns through onActivityResult to the callback registered in
     * onCreate.
     */
    private void updateFacebookToken() {
        if (Preferences.get("SHOULD_UPDATE_FB_TOKEN", false)
                && !Preferences.get("IS_UPDATING_FB_TOKEN", false)) {
            Preferences.put("IS_UPDATING_FB_TOKEN", true);
            LoginManager.getInstance().logInWithReadPermissions(this, Preferences.getFacebookReadPermissions());
        }
    }

    /**
     * Maps a drawer row to its screen. CHAT reopens the last chat stored in preferences: a family
     * chat selects its id as a circle, and any other chat selects the circle of the user with that
     * id. When no chat was stored, Long.MIN_VALUE makes the selection report the circle as
     * unavailable.
     */
    private void onMenuItemSelected(MenuViewItem item) {
        switch (item) {
            case MAP:
                showScreen(MainScreen.MY_FAMILY, null, false);
                break;
            case MY_PLACES:
                showScreen(MainScreen.LOCATION_ALERTS, null, false);
                break;
            case TODO_LIST:
                showScreen(MainScreen.TODO_LIST, null, false);
                break;
            case CHAT: {
                long chatId = Preferences.get("LAST_OPENED_CHAT_USER_ID", Long.MIN_VALUE);
                boolean fromFamily = Preferences.get("FROM_FAMILY", true);
                CircleSelectionCallback callback = new MainActivity$25(this);
                if (!fromFamily) {
                    selectCircleOfUser(userRepository.getUser(chatId), callback);
                    break;
                }
                selectCircle(chatId, callback);
                break;
            }
            case LOCATION_HISTORY:
                showScreen(MainScreen.LOCATION_HISTORY, null, false);
                break;
            case NOTIFICATIONS:
                showScreen(MainScreen.NOTIFICATIONS, null, false);
                break;
            case BATTERY_ALERTS:
                showScreen(MainScreen.BATTERY_ALERTS, null, false);
                break;
            case WEARABLES:
                showScreen(MainScreen.WEARABLES, null, false);
                AnalyticsTracker.track("tapped Wearables");
                break;
            case SETTINGS:
                showScreen(MainScreen.SETTINGS, null, false);
                break;
            case EMERGENCY_ALERT:
                openEmergency();
                break;
            case DEBUG:
                showScreen(MainScreen.DEBUG, null, false);
                break;
            default:
                break;
        }
    }
}

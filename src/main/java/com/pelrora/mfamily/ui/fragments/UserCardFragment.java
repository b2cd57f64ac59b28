/*
 * Shows one user's card over a map: a sliding panel whose list holds a location card for the user,
 * followed by the comments on the shown checkin, plus two mirrored floating action menus for
 * history, chat, check-in and task creation. onCreate reads the arguments that newInstance packs.
 * onCreateView wires the views, listeners and controller subscriptions, and onDestroyView releases
 * them. The card adapter is built lazily by getCardAdapter on its first use. Controller callbacks
 * are reposted through the handler before they touch views, and there they merge new locations and
 * comments into the adapter. A manual refresh starts a toolbar animation and a location timer, and
 * a later location update can stop the animation and cancel that timer.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PermissionListener;
import com.pelrora.mfamily.chat.ProgressListener2;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.concurrent.BackgroundExecutor;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.GeoInfoAdapter;
import com.pelrora.mfamily.ui.adapters.GeoInfoItem;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog;
import com.pelrora.mfamily.ui.dialogs.FromSource;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map.MapPanel;
import com.pelrora.mfamily.ui.map_components.LocationState;
import com.pelrora.mfamily.ui.map_components.LocationTimerManager;
import com.pelrora.mfamily.ui.map_components.PinStatus;
import com.pelrora.mfamily.ui.notices.ToastTip;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ScrollManagedListView;
import com.pelrora.mfamily.ui.views.TitledViewHolder;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.RateDialogHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.security.BillingResult;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;
import rx.functions.Action1;

/**
 * onCreateView registers this fragment with the user, location, comments and purchase controllers,
 * and onDestroyView removes it from all of them. onResume adds it as the panel slide listener and
 * onPause removes it, so panel callbacks only arrive while the fragment is resumed.
 */
public class UserCardFragment extends FragmentWithMap implements
        View.OnClickListener,
        ItemListener,
        SyncListener,
        PermissionListener,
        ResultListener2,
        SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Becomes bottomOffset and adds to the FAB's bottom margin while a checkin is active. This
     * class only reads it, so here both stay at their base values.
     */
    private static int checkinPanelOffset = 0;
    /**
     * Static, so the value is shared by all instances; each onCreate overwrites it from a boolean
     * resource. It picks the side of the reveal animation on menuBackground and the horizontal
     * shift used when touches are forwarded to closedMenu.
     */
    static boolean alignMenuToRight = true;
    private static final String TAG = "UserCardFragment";
    /**
     * One counter for every instance of this fragment, handed to scheduleLocationTimer on each
     * refresh request.
     */
    private static final AtomicInteger locationRequestCounter = new AtomicInteger();
    View transparentHeader;
    View transparentSpace;
    private View cardsHeader;
    private View footerView;
    ImageView lever;
    private Animation refreshAnimation;
    private ProgressListener2 locationRequestListener;
    private DialogListener dialogListener;
    private boolean shouldScrollComments;
    /**
     * Extra space under the list, added to the measured list height when the panel height is
     * worked out and used in the touch offset for closedMenu. updateLeverLayout sets it.
     */
    int bottomOffset;
    private View fabOverflow;
    UserItem user;
    LocationItem location;
    /**
     * Holds the entry of MapMode.getValues() that the stored index selects. It is compared with
     * the MapMode constants to choose the title, the toolbar layout, the visible menu actions and
     * how location updates are applied.
     */
    int fromScreen;
    private rx.Subscription providersSubscription;
    Activity activity;
    SlidingUpPanelLayout slidingLayout;
    ScrollManagedListView listView;
    /**
     * Item 0 of the card adapter: buildCardItems creates it, and onItemsChanged re-adds it after
     * clearing the adapter. Its state drives the pin status shown on the card.
     */
    GeoInfoItem userCard;
    View menuBackground;
    FloatingActionsMenu closedMenu;
    AutoDismissDialog progressDialog;
    /**
     * Height given to transparentView and transparentSpace, that is, how much map stays visible
     * above the list. The layout listener recomputes it from the list's measured height.
     */
    int panelHeight;
    /**
     * Read from a dimension resource and used as the lower bound of panelHeight in the layout
     * listener.
     */
    int openedPanelHeight;
    MapPanel mapPanel;
    private GeoInfoAdapter cardAdapter;
    View commentContainer;
    EditText commentInput;
    private View postButton;
    View transparentView;
    LocationController locationController = ControllersProvider.getInstance().getLocationController();
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
    UserManager userController = ControllersProvider.getInstance().getUserController();
    private CommentsController commentsController = ControllersProvider.getInstance().getCommentsController();
    AreaController areaController = ControllersProvider.getInstance().getAreaController();
    PurchaseManager purchaseManager = ControllersProvider.getInstance().getSettingsController();
    LocationTimerManager timerManager = LocationTimerManager.getInstance();
    /**
     * Tracks whether the panel was last expanded. It is saved in onSaveInstanceState and restored
     * in onCreate, and item clicks only expand the panel while it is true.
     */
    boolean panelOpened = true;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it runs only while a view
     * exists. On each broadcast it stops the refresh animation, syncs the card state with the
     * timer manager and may prompt for a rating.
     */
    private BroadcastReceiver statesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                stopRefreshAnimation();
                refreshMapState();
                showRatePromptIfNeeded();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a field because dialogs, DeviceUtils and broadcast registration use it, and
        // onCreate needs it before any view exists.
        this.activity = activity;
    }

    /**
     * The screen is stored minus one, and onCreate uses that as an index into MapMode.getValues().
     * Passing 1 selects the first entry; passing 0 stores -1, and onCreate then throws
     * ArrayIndexOutOfBoundsException. should_scroll_comments is always false from this factory.
     */
    public static UserCardFragment newInstance(UserItem user, LocationItem location, int screen) {
        UserCardFragment fragment = new UserCardFragment();

        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("location", location);
        args.putInt("from_screen", screen - 1);
        args.putBoolean("should_scroll_comments", false);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the panel state saved in onSaveInstanceState; without saved state the panel
        // counts as open.
        if (savedInstanceState != null) {
            panelOpened = savedInstanceState.getBoolean("panel_opened", true);
        }

        shouldScrollComments = false;

        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("user");
            location = args.getParcelable("location");
            // Turns the stored index back into a mode value; see newInstance for the minus-one
            // shift.
            fromScreen = MapMode.getValues()[args.getInt("from_screen")];
            shouldScrollComments = args.getBoolean("should_scroll_comments");
        }

        // Built at most once per fragment instance. It is not cancelable, so it only closes when a
        // request listener or comment callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(activity)
                    .setIcon(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setShowProgress(true)
                    .setCancelable(false)
                    .build();
        }

        alignMenuToRight = getResources().getBoolean(R.bool.align_user_card_menu_to_right);
        // The map panel exists before the view so that mapPanel.init can use the saved state and
        // the mode. onCreateView later calls setup with the inflated views and the map.
        mapPanel = new MapPanel((MainActivity) activity, this);
        mapPanel.init(savedInstanceState, fromScreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mapPanel can already be null here because onDestroy clears it.
        if (mapPanel != null) {
            mapPanel.clearUserMarker();
        }
        // Mirrors the registrations in onCreateView. Clearing the two listener fields drops the
        // references to view-bound callbacks once the view is gone.
        userController.removeUserListener(this);
        locationController.removeItemListener(this);
        locationController.removeSyncListener(this);
        commentsController.removeItemListener(this);
        purchaseManager.removeStatusListener(this);
        locationRequestListener = null;
        dialogListener = null;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(statesReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, which is why several callbacks check mapPanel for null before using it.
        mapPanel = null;
    }

    @Override
    protected final boolean isSavedMapModeEnabled() {
        return true;
    }

    @Override
    public final String getTitle() {
        // Checkin modes get a fixed title. Otherwise the user's nickname is shown, or an empty
        // title when no user was passed.
        if (fromScreen == MapMode.CHECKIN) {
            return getString(R.string.checkin);
        } else if (fromScreen == MapMode.SUCCESSFUL_CHECKIN) {
            return getString(R.string.successful_checkin);
        } else {
            return user != null ? user.getNickname() : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.user_card_fragment, container, false);

        // Listens for the local broadcast that signals changed card states; handled by
        // statesReceiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(statesReceiver,
                new IntentFilter("com.pelrora.mfamily.USERS_CARDS_STATES_CHANGED_ACTION"));
        // Listeners added here are removed in onDestroyView, so no callbacks arrive between the
        // view being torn down and a recreated view, and each view lifetime has them again.
        userController.addUserListener(this);
        locationController.addItemListener(this);
        locationController.addSyncListener(this);
        commentsController.addItemListener(this);
        purchaseManager.addStatusListener(this);

        // initiate menu fab
        fabOverflow = contentView.findViewById(R.id.fab_overflow);
        // The overflow FAB toggles the closed menu, whose update listener then also expands or
        // collapses the header menu.
        fabOverflow.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                closedMenu.toggle();
            }
        });

        // initiate map
        mapPanel.setup(contentView, getMapView(), getGoogleMap(), user, location);

        mapTypeSwitcher = (ImageView) contentView.findViewById(R.id.map_type_switcher);
        mapTypeSwitcher.setOnClickListener(this);

        listView = (ScrollManagedListView) contentView.findViewById(R.id.geoinfo_list);
        transparentView = contentView.findViewById(R.id.user_transparent_view);
        // The transparent header is the first list header. Its space view gives the list a
        // see-through top area, so the map stays visible above the cards while the panel is open.
        transparentHeader = inflater.inflate(R.layout.transparent_header_view, null, false);
        transparentSpace = transparentHeader.findViewById(R.id.space);
        // Touching the transparent space above the card starts a collapse; the list is disabled
        // until the collapsed callback onPanelCollapsed() enables it again.
        transparentSpace.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listView.setEnabled(false);

                    scrollToTopAndCollapse();
                }
                // Every touch on the space is consumed, so it never reaches the list beneath it.
                return true;
            }
        });
        // Added as a non-selectable header, so taps on it produce no item click.
        listView.addHeaderView(transparentHeader, null, false);

        commentContainer = contentView.findViewById(R.id.comment_container);
        commentInput = (EditText) contentView.findViewById(R.id.checkin_comment);
        // A click and a focus gain both show the keyboard and scroll to the last comment, covering
        // both a first tap and a later tap on an input that already has focus.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showKeyboard(commentInput);
                scrollCommentsToEnd();
            }
        });

        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.showKeyboard(commentInput);
                    scrollCommentsToEnd();
                }
            }
        });

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Posts on the Enter key or the IME Done action. Returning false lets the editor's
                // own action handling go on as well.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    postComment();
                }
                return false;
            }
        });

        postButton = contentView.findViewById(R.id.post_button);
        postButton.setOnClickListener(this);

        footerView = View.inflate(getActivity(), R.layout.user_card_footer, null);

        slidingLayout = (SlidingUpPanelLayout) contentView.findViewById(R.id.sliding_layout);
        // Starts collapsed; it is set to expanded once the heights below are computed.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // recalculates the panel height from the measured height of all list items
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height;

                ListView listView = (ListView) v;

                // point.x is passed as the exact width for measuring each row, with the height
                // left unspecified, so each row reports its full natural height.
                Point point = DeviceUtils.getScreenSize(getContext());
                int maxHeight = point.x;

                ListAdapter mAdapter = listView.getAdapter();
                int totalHeight = 0;
                // Header views were added, so ListView.getAdapter() returns the header-wrapping
                // adapter; the sum therefore includes the transparent header, which is subtracted
                // again below.
                for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
                    View listItem = mAdapter.getView(i, null, listView);
                    if (listItem != null) {
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }

                // Example: usable height 2000, measured total 1500 including a 1100 transparent
                // header, bottomOffset 0. The cards need 400, so panelHeight becomes 1600, leaving
                // 1600 pixels of map above the cards.
                height = totalHeight - transparentHeader.getHeight() + bottomOffset;
                int prevPanelHeight = panelHeight;
                panelHeight = DeviceUtils.getUsableHeight(activity) - height;

                // Clamp: with openedPanelHeight 1700, the 1600 above is raised to 1700 and height
                // is recomputed as 2000 - 1700 = 300, so the card area never grows past that
                // bound.
                if (panelHeight < openedPanelHeight) {
                    panelHeight = openedPanelHeight;
                    height = DeviceUtils.getUsableHeight(activity) - panelHeight;
                }

                // Skips the resizing when the height is unchanged, because each resize triggers
                // another layout pass and therefore another call to this listener.
                if (prevPanelHeight != panelHeight) { // only if it was changed
                    AppUiUtilsKt.setViewHeight(transparentView, panelHeight);
                    AppUiUtilsKt.setViewHeight(transparentSpace, panelHeight);

                    slidingLayout.setScrollableView(UserCardFragment.this.listView);
                    // The map padding follows the card height, so the map's visible area sits
                    // above the cards.
                    mapPanel.setPanelPadding(height);

                    // now check current state
                    if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) { // expanded
                        // Setting the state again while it is already expanded applies the panel's
                        // new geometry.
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            }
        });

        // getCardAdapter receives this listener. A negative click only shows the progress dialog,
        // which the location request listener later dismisses.
        dialogListener = new DialogListener() {

            @Override
            public void onNegativeClick() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the handler, and it checks that the page is still selected and
                        // the fragment still added, because the dialog can answer after the user
                        // has moved on.
                        if (isPageSelected() && isAdded()) {
                            progressDialog.show();
                        }
                    }
                });

            }

            @Override
            public void onPositiveClick() {
                // do nothing
            }
        };

        // getCardAdapter also receives this listener; it reports how a location request started
        // from the card ends. Each callback is reposted to the handler and does nothing once the
        // page is no longer selected or the fragment is detached.
        locationRequestListener = new ProgressListener2() {
            @Override
            public void onTimeout(final long userId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageSelected() || !isAdded()) {
                            return;
                        }

                        progressDialog.dismiss();

                        // On timeout a notice names the requested user; when the id is not in the
                        // user cache, no message is shown, but the list is still refreshed.
                        UserItem requestedUser = userController.getUserById(userId);
                        if (requestedUser != null) {
                            Analytics.logEventEverywhere("pushed with message");
                            Activity activity = getActivity();
                            String message = String.format(activity.getString(R.string.location_request_sent_to), requestedUser.getNickname());

                            SnackbarHelper.showMessage(getActivity(), message, 2500, NoticeType.INFO);
                        }
                        getCardAdapter().notifyDataSetChanged();
                    }
                });
            }


            @Override
            public void onDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageSelected() || !isAdded()) {
                            return;
                        }
                        // Dismisses the dialog and redraws the card so it shows the new request
                        // state.
                        progressDialog.dismiss();
                        getCardAdapter().notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageSelected() || !isAdded()) {
                            return;
                        }

                        progressDialog.dismiss();

                        // The failure message from the controller is shown as given.
                        SnackbarHelper.showMessage(getActivity(), message, 2500, NoticeType.ERROR);
                    }
                });
            }
        };

        // create header view with geoinfo title and lever
        cardsHeader = inflater.inflate(R.layout.geoinfo_cards_header, null);
        // Added after the transparent header, so the order of list headers is the transparent
        // space first, then the title row with the lever.
        listView.addHeaderView(cardsHeader);

        // initialize the lever
        lever = (ImageView) cardsHeader.findViewById(R.id.lever);
        lever.setOnClickListener(this);

        // Must run after commentContainer and fabOverflow are looked up, because it changes both.
        updateLeverLayout();

        // The first call builds the adapter, and it captures dialogListener and
        // locationRequestListener, so both have to be assigned above before this line.
        listView.setAdapter(getCardAdapter());
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on any row expands the panel, but only while the panel counts as open and
                // the shown location is a checkin.
                if (panelOpened && location.isCheckin()) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });

        // action menu of the transparent header
        final FloatingActionsMenu menu = (FloatingActionsMenu) transparentHeader.findViewById(R.id.action_container);
        // The header menu and closedMenu mirror each other. Expanding or collapsing one does the
        // same to the other and reveals or hides menuBackground behind them.
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // When the comment box is visible, the panel is collapsed first so the expanded
                // menu is not covered by the open list.
                if (commentContainer != null && commentContainer.getVisibility() == View.VISIBLE) {
                    scrollToTopAndCollapse();
                }

                AppUtils.showWithReveal(menuBackground, alignMenuToRight);
                closedMenu.expand();
            }

            @Override
            public void onMenuCollapsed() {
                AppUtils.hideWithReveal(menuBackground, alignMenuToRight);
                closedMenu.collapseImmediately();
            }
        });

        // Actions are wired only outside SUCCESSFUL_CHECKIN and PLACE_CARD; in those two modes the
        // whole menu is hidden in the else branch below.
        if (fromScreen != MapMode.SUCCESSFUL_CHECKIN && fromScreen != MapMode.PLACE_CARD) {
            View historyContentView = menu.findViewById(R.id.view_history_content);
            historyContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // flurry
                    FlurryAgent.logEvent(user.isOwner() ?
                            "view_my_location_history_button" : "view_location_history_button");
                    Analytics.logEventEverywhere(user.isOwner() ? "viewed own History" : "viewed others History");

                    LocationHistoryFragment fragment = LocationHistoryFragment.newInstance(user);
                    navigationHost.addFragment(fragment);
                    menu.collapse();
                }
            });

            View chatWithContentView = menu.findViewById(R.id.chat_with_user);
            chatWithContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CircleItem activeCircle = circleManager.getActiveCircle();
                    // If the active circle lacks this user, the active circle becomes the first of
                    // the user's circles that the current user is also in. Example: user circles
                    // [7, 9], own circles [9, 12], and the active circle lacks the user: circle 9
                    // becomes active. With no shared circle, the active circle stays as it was.
                    if (!activeCircle.getUsersIds().contains(user.getNetworkId())) {
                        List<Long> circles = userController.getCurrentUser().getCircles();
                        for (Long circle : user.getCircles()) {
                            if (circles.contains(circle)) {
                                CircleItem managedCircle = circleManager.getCircleById(circle);
                                circleManager.setActiveCircle(managedCircle);
                                break;
                            }
                        }
                    }

                    ChatFragment chatFragment = ChatFragment.newInstance(user.getUserId(), false, false);
                    navigationHost.addFragment(chatFragment);
                    menu.collapse();
                }
            });

            View checkInContentView = menu.findViewById(R.id.checkin);
            checkInContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CheckInFragment checkInFragment = CheckInFragment.newInstance(CheckInMode.DEFAULT);
                    navigationHost.addFragment(checkInFragment);
                    menu.collapse();
                }
            });

            // Check-in appears only on the owner's own card opened in MAP mode. Chat appears only
            // on other users' cards, and not when opened in CHECKIN mode.
            checkInContentView.setVisibility(user.isOwner() && fromScreen == MapMode.MAP ? View.VISIBLE : View.GONE);

            if (!user.isOwner()) {
                chatWithContentView.setVisibility(fromScreen != MapMode.CHECKIN ? View.VISIBLE : View.GONE);
            } else {
                chatWithContentView.setVisibility(View.GONE);
            }

            View createTaskView = menu.findViewById(R.id.user_card_create_task);
            createTaskView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ControllersProvider.getInstance();
                    // Prepares a task assigned to this user, with a leave-type reminder of radius
                    // 500 centred on the shown location and named after its address. Both are
                    // stored as TaskController's current task and reminder before the dialog is
                    // shown.
                    TaskItem task = TaskController.createOwnedTask();
                    task.setAssignee(user.getNetworkId());
                    LocationReminder reminder = TaskController.createOwnedReminder();
                    reminder.setLatitude(location.getLatitude());
                    reminder.setLongitude(location.getLongitude());
                    reminder.setRadius(500);
                    reminder.setPlaceName(location.getAddress());
                    reminder.setType(LocationReminder.Type.LEAVE);
                    TaskController.setCurrentReminder(reminder);
                    TaskController.setCurrentTask(task);

                    MainActivity mainActivity = (MainActivity) activity;
                    CreateTaskDialog dialog = new CreateTaskDialog(mainActivity, FromSource.FROM_USER_CARD_FRAGMENT);
                    dialog.show();

                    menu.collapse();
                }
            });

        } else {
            // no actions for our own checkins and when user clicks from place card
            menu.setVisibility(View.GONE);
        }

        // closed transparent view menu
        closedMenu = (FloatingActionsMenu) transparentView.findViewById(R.id.action_container);
        // Mirror of the header menu listener, bound to the menu shown while the panel is
        // collapsed.
        closedMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                AppUtils.showWithReveal(menuBackground, alignMenuToRight);
                menu.expand();
            }

            @Override
            public void onMenuCollapsed() {
                AppUtils.hideWithReveal(menuBackground, alignMenuToRight);
                menu.collapseImmediately();
            }
        });

        // Same action wiring and visibility rules as the header menu, bound to closedMenu, so both
        // menus offer the same actions.
        if (fromScreen != MapMode.SUCCESSFUL_CHECKIN && fromScreen != MapMode.PLACE_CARD) {
            View historyContentView = closedMenu.findViewById(R.id.view_history_content);
            historyContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // flurry
                    FlurryAgent.logEvent(user.isOwner() ?
                            "view_my_location_history_button" : "view_location_history_button");
                    Analytics.logEventEverywhere(user.isOwner() ? "viewed own History" : "viewed others History");

                    LocationHistoryFragment fragment = LocationHistoryFragment.newInstance(user);
                    navigationHost.addFragment(fragment);
                    closedMenu.collapse();
                }
            });

            View chatWithContentView = closedMenu.findViewById(R.id.chat_with_user);
            chatWithContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CircleItem activeCircle = circleManager.getActiveCircle();
                    if (!activeCircle.getUsersIds().contains(user.getNetworkId())) {
                        List<Long> circles = userController.getCurrentUser().getCircles();
                        for (Long circle : user.getCircles()) {
                            if (circles.contains(circle)) {
                                CircleItem managedCircle = circleManager.getCircleById(circle);
                                circleManager.setActiveCircle(managedCircle);
                                break;
                            }
                        }
                    }

                    ChatFragment chatFragment = ChatFragment.newInstance(user.getUserId(), false, false);
                    navigationHost.addFragment(chatFragment);
                    closedMenu.collapse();
                }
            });

            View checkInContentView = closedMenu.findViewById(R.id.checkin);
            checkInContentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CheckInFragment checkInFragment = CheckInFragment.newInstance(CheckInMode.DEFAULT);
                    navigationHost.addFragment(checkInFragment);
                    closedMenu.collapse();
                }
            });

            checkInContentView.setVisibility(user.isOwner() && fromScreen == MapMode.MAP ? View.VISIBLE : View.GONE);

            if (!user.isOwner()) {
                chatWithContentView.setVisibility(fromScreen != MapMode.CHECKIN ? View.VISIBLE : View.GONE);
            } else {
                chatWithContentView.setVisibility(View.GONE);
            }

            View createTaskView = closedMenu.findViewById(R.id.user_card_create_task);
            createTaskView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ControllersProvider.getInstance();
                    TaskItem task = TaskController.createOwnedTask();
                    task.setAssignee(user.getNetworkId());
                    LocationReminder reminder = TaskController.createOwnedReminder();
                    reminder.setLatitude(location.getLatitude());
                    reminder.setLongitude(location.getLongitude());
                    reminder.setRadius(500);
                    reminder.setPlaceName(location.getAddress());
                    reminder.setType(LocationReminder.Type.LEAVE);
                    TaskController.setCurrentReminder(reminder);
                    TaskController.setCurrentTask(task);

                    MainActivity mainActivity = (MainActivity) activity;
                    CreateTaskDialog dialog = new CreateTaskDialog(mainActivity, FromSource.FROM_USER_CARD_FRAGMENT);
                    dialog.show();

                    closedMenu.collapse();
                }
            });
        } else {
            // no actions for our own checkins and when user clicks from place card
            closedMenu.setVisibility(View.GONE);
        }

        // Height of the panel while collapsed, taken from a dimension resource.
        int heightOfClosedCard = getResources().getDimensionPixelSize(R.dimen.user_closed_panel_height);
        slidingLayout.setPanelHeight(heightOfClosedCard);

        openedPanelHeight = getResources().getDimensionPixelSize(R.dimen.opened_panel_height_user_card);
        // First estimate of the map area before the layout listener measures the list. Example:
        // usable height 2000 and openedPanelHeight 700 give 1300.
        panelHeight = DeviceUtils.getUsableHeight(activity) - openedPanelHeight;

        AppUiUtilsKt.setViewHeight(transparentView, panelHeight);
        AppUiUtilsKt.setViewHeight(transparentSpace, panelHeight);

        slidingLayout.setScrollableView(listView);

        // Now that the heights are set, the panel opens; onResume then applies the matching opened
        // or closed layout.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        // A checkin opened outside MAP mode loads its newer comments; they arrive through
        // onItemsChanged.
        if (fromScreen != MapMode.MAP && location.isCheckin()) {
            commentsController.loadNewCheckinComments(location.getNetworkId());
        }

        if (shouldScrollComments) {
            scrollCommentsToEnd();
        }

        menuBackground = contentView.findViewById(R.id.menu_background);
        menuBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches on the dim background to closedMenu, shifted into the menu's
                // coordinates. Example: background 800, menu 200, bottomOffset 0, lever 100,
                // right-aligned: x shifts by -600 and y by -(800 - 200 - 100) = -500. The event is
                // always consumed.
                MotionEvent simulatedEvent = MotionEvent.obtain(event);
                simulatedEvent.offsetLocation((alignMenuToRight ? -menuBackground.getHeight() + closedMenu.getHeight() : 0),
                        -(menuBackground.getHeight() - closedMenu.getHeight() - (bottomOffset + lever.getHeight())));
                closedMenu.onTouchEvent(simulatedEvent);
                return true;
            }
        });

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Two optional tips can come in the arguments. The schedule tip wins when both flags
            // are set.
            boolean adjustTip = arguments.getBoolean("adjust_schedules_for_place");
            boolean georeminderTip = arguments.getBoolean("add_georeminder");

            if (adjustTip) {
                final PlaceItem item = arguments.getParcelable("place");
                if (item != null) {
                    String text = getString(R.string.adjust_schedule_alerts, item.getPlaceName());
                    String notNow = getString(R.string.not_now);
                    String adjust = getString(R.string.adjust);

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting opens the schedule screen for the place and this user. The
                            // place is then marked as already prompted for this user and saved on
                            // the database thread.
                            ScheduleFragment fragment = ScheduleFragment.Companion.newInstance(item, user.getUserId(), true);
                            navigationHost.addFragment(fragment);

                            DatabaseThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    item.setPromptedTipForUser(user.getNetworkId());
                                    Class clazz = AreaItem.class;
                                    // Picks the DAO class from the place type. Any type other than
                                    // the two listed keeps the AreaItem default, and a null DAO
                                    // skips the save.
                                    switch (item.getPlaceType()) {
                                        case AREA:
                                            clazz = AreaItem.class;
                                            break;
                                        case POPULAR_PLACE:
                                            clazz = PopularPlace.class;
                                            break;
                                    }
                                    ItemDao dao = AppDatabaseHelper.getInstance().getDao(clazz);
                                    if (dao != null) {
                                        dao.saveItem(item, true);
                                    }
                                }
                            });
                        }
                    };

                    ToastTip tip = new ToastTip(text, R.drawable.schedule_alert_icon, notNow, adjust, listener);
                    SnackbarHelper.showTip(activity, tip);

                    // Removed so that a recreated view does not show the same tip again.
                    getArguments().remove("adjust_schedules_for_place");
                }
            } else if (georeminderTip) {
                // Hands the whole argument bundle to whatever receiver handles SHOW_TIP_ACTION,
                // with a tip type of 0.
                Intent run = new Intent("SHOW_TIP_ACTION");
                run.putExtra("TIP_TYPE", 0);
                run.putExtras(arguments);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(run);
            }
        }
    }

    /**
     * Switches between the checkin layout, with the comment box, the checkin offset and a larger
     * FAB margin, and the plain card layout. The FAB always sits at least one lever height above
     * the bottom.
     */
    final void updateLeverLayout() {
        listView.removeFooterView(footerView);

        if (isCheckinActive()) { // check in
            bottomOffset = checkinPanelOffset;

            commentContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fabOverflow.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, checkinPanelOffset + activity.getResources().getDimensionPixelSize(R.dimen.lever_layout_height));
            fabOverflow.setLayoutParams(layoutParams);
        } else { // geoinfo
            bottomOffset = 0;

            commentContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fabOverflow.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.lever_layout_height));
            fabOverflow.setLayoutParams(layoutParams);
        }
    }

    final boolean isCheckinActive() {
        // The comment layout is used only for a checkin that is not in SUCCESSFUL_CHECKIN mode.
        return location.isCheckin() && fromScreen != MapMode.SUCCESSFUL_CHECKIN;
    }

    /**
     * Copies the timer manager's state for this user onto the card and redraws only when the two
     * differ. Because resolveMapMode forces NORMAL for checkins outside MAP mode, the stored state
     * is not always what gets applied.
     */
    final void refreshMapState() {
        LocationState state = timerManager.getStates().get(user.getNetworkId());
        if (state != null && state.getState() != null) {
            if (userCard.getState() != state.getState()) {
                userCard.setState(resolveMapMode(state.getState()));

                GeoInfoAdapter adapter = getCardAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slide listener is added here and removed in onPause. The layout is then synced to
        // the panel's current state, because no state change callback arrives for a state that was
        // already set.
        mapPanel.toggleGestures();
        slidingLayout.addPanelSlideListener(this);

        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mapPanel.expandPanel();
            showOpenedLayout();
        } else {
            mapPanel.collapsePanel();
            showClosedLayout();
        }

        if (isPageSelected()) {
            // Only the selected page redraws its card on resume.
            getCardAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        slidingLayout.removePanelSlideListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the owner's card reacts to location provider changes, by redrawing so the card
        // reflects the new provider state. onStop ends the subscription.
        if (user.isOwner()) {
            IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            providersSubscription = com.cantrowitz.rxbroadcast.RxBroadcast.fromBroadcast(activity, filter).subscribe(new Action1() {
                @Override
                public void call(Object intent) {
                    getCardAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Unsubscribes before super.onStop so no provider broadcast reaches the adapter after the
        // fragment has stopped.
        if (providersSubscription != null) {
            providersSubscription.unsubscribe();
        }
        super.onStop();
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // SUCCESSFUL_CHECKIN gets a bordered OK action, PLACE_CARD and CHECKIN get a plain back
        // bar, and every other mode gets the refresh icon, whose click reaches onClick as
        // action_icon.
        if (fromScreen == MapMode.SUCCESSFUL_CHECKIN) {
            return new ToolbarButtonConfigBuilder()
                    .setType(ToolbarButtonType.BACK)
                    .setTitle(getTitle())
                    .setBordered(true)
                    .setSubtitle(getString(R.string.ok))
                    .setSecondaryClickListener(this)
                    .build();
        } else if (fromScreen == MapMode.PLACE_CARD || fromScreen == MapMode.CHECKIN) {
            return new ToolbarButtonConfigBuilder()
                    .setType(ToolbarButtonType.BACK)
                    .setTitle(getTitle())
                    .setCompact(false)
                    .build();
        } else {
            return new ToolbarButtonConfigBuilder()
                    .setType(ToolbarButtonType.BACK)
                    .setTitle(getTitle())
                    .setCompact(true)
                    .useDefaultTint()
                    .setIconResId(R.drawable.refresh_location)
                    .setTertiaryClickListener(this)
                    .build();
        }
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();

        if (isAdded()) {
            // Clears any draft comment each time the toolbar is rebuilt.
            clearCommentInput();

            // The toolbar was just rebuilt, so an icon animation that was running is lost. In MAP
            // mode it is restarted, and the icon disabled again, when the timer manager still
            // reports an update for this user and isLocationUpdating agrees.
            if (timerManager.isUpdating(user.getNetworkId())) {
                // here we decide whether we should run the location refresh animation
                if (fromScreen == MapMode.MAP && isAdded()) {
                    Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
                    if (toolbar != null) {
                        View rootView = toolbar.getRootView();
                        if (rootView != null) {
                            View iconView = rootView.findViewById(R.id.action_icon);
                            if (isLocationUpdating()) {
                                if (refreshAnimation == null) {
                                    refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.infinite_clockwise_rotation);
                                }
                                iconView.startAnimation(refreshAnimation);
                                iconView.setEnabled(false);
                            }
                        }
                    }
                }
            }

            GeoInfoAdapter adapter = getCardAdapter();
            adapter.notifyDataSetChanged();
            // Resize mode lets the window shrink above the keyboard, so the comment box stays
            // visible while typing.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mapPanel.refresh();
        }
    }

    @Override
    protected final void onMapPrepare() {
        // Scroll, zoom, rotate and tilt gestures are all enabled on this map.
        UiSettings uiSettings = getGoogleMap().getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
    }

    @Override
    public final void onLoadEnd() {
        super.onLoadEnd();

        // Lets the map panel react once map loading ends, after the base class has handled it.
        mapPanel.onMapLoaded();
    }

    @Override
    protected final void onMapStateUpdated() {
        // Map listeners are attached when the map state is updated and detached in onMapCleared,
        // so the panel only listens while a map state exists.
        mapPanel.attachMapListeners();
    }

    @Override
    protected final void onMapCleared() {
        mapPanel.detachMapListeners();
    }

    /**
     * Built once and then reused. The click listener passed in handles the card's add-alert
     * action.
     */
    final GeoInfoAdapter getCardAdapter() {
        if (cardAdapter == null) {
            List<GeoInfoItem> items = buildCardItems();

            cardAdapter = new GeoInfoAdapter(activity, items, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // For another user's card, the alert action needs room for another area: when
                    // it is full an upgrade dialog is shown, otherwise the quick alert screen
                    // opens for that user and the card's location. On the owner's card, the
                    // current user must share a circle before an area can be created.
                    if (!user.isOwner()) {
                        AreaController areaController = ControllersProvider.getInstance().getAreaController();
                        Analytics.logEventWithParam("tapped Add Alert", "From where", "from user card");

                        if (!areaController.canAddArea()) {
                            AppUtils.showUpgradeDialog(
                                    activity,
                                    StringUtils2.getStringWithCount(
                                            activity,
                                            R.string.need_upgrade_to_premium_dialog_text_areas),
                                    DialogButtons.UPGRADE);
                            return;
                        } else {
                            QuickAlertFragment fragment = QuickAlertFragment.newInstance(user, userCard.getLocation());
                            navigationHost.addFragment(fragment);
                            return;
                        }
                    } else if (userController.hasSharedCircle()) {
                        if (!UserCardFragment.this.areaController.canAddArea()) {
                            AppUtils.showUpgradeDialog(
                                    activity,
                                    StringUtils2.getStringWithCount(
                                            activity,
                                            R.string.need_upgrade_to_premium_dialog_text_areas),
                                    DialogButtons.UPGRADE);
                        } else {
                            // The new area is centred on the current user's own location when one
                            // is known, otherwise no centre is passed.
                            LocationItem myLocation = locationController.getLocationForUser(userController.getCurrentUser().getNetworkId());
                            LatLng center = myLocation != null ? new LatLng(myLocation.getLatitude(), myLocation.getLongitude()) : null;
                            EditAreaPlaceFragment fragment = EditAreaPlaceFragment.newInstance(null, false, center);
                            navigationHost.addFragment(fragment);
                        }
                    } else {
                        // With no shared circle, a screen explains that a family is needed before
                        // creating an alert.
                        String text = getString(R.string.need_to_have_family_to_create_alert);
                        NoFamilyFragment fragment = NoFamilyFragment.newInstance(
                                getString(R.string.new_alert),
                                text);
                        navigationHost.addFragment(fragment);
                    }
                }
            }, fromScreen, locationRequestListener, dialogListener);

            // The adapter also gets the current user's own location, looked up by network id.
            UserItem userItem = userController.getCurrentUser();
            LocationItem userLocation = locationController.getLocationForUser(userItem.getNetworkId());
            cardAdapter.setLocation(userLocation);
        }
        return cardAdapter;
    }

    /**
     * Builds the user card followed by the comments of the shown checkin.
     */
    private List<GeoInfoItem> buildCardItems() {
        List<GeoInfoItem> items = new ArrayList<>();

        // With no recorded state for this user, the card starts as NORMAL.
        LocationState previousState = timerManager.getStates().get(user.getNetworkId());
        if (previousState == null) {
            previousState = new LocationState(PinStatus.NORMAL, 0L);
        }
        userCard = new GeoInfoItem(user, resolveMapMode(previousState.getState()), location);
        items.add(userCard);

        // Comments are queried for the shown location's network id. An author missing from the
        // user cache gets a placeholder from createUnknownUser, so every comment still has a card.
        List<CommentItem> comments = ControllersProvider.getInstance().getCommentsController()
                .queryBy("checkinId", location.getNetworkId(), "updatingTime", true);
        for (CommentItem comment : comments) {
            UserItem author = userController.getUserById(comment.getUserId());
            if (author == null) {
                author = UserManager.createUnknownUser(comment.getUserId());
            }
            items.add(new GeoInfoItem(author, comment));
        }

        return items;
    }

    private PinStatus resolveMapMode(PinStatus current) {
        // A checkin shown outside MAP mode always shows NORMAL, whatever state the timer manager
        // holds; in all other cases the current state is kept.
        return location.isCheckin() && fromScreen != MapMode.MAP ? PinStatus.NORMAL : current;
    }

    final void showRatePromptIfNeeded() {
        // Does nothing once the app is marked as rated.
        boolean user_rated_app = AppPreferences.getBoolean("USER_RATED_APP", false);
        if (user_rated_app) {
            return;
        }

        // Counts a launch for the rate prompt only when the first card belongs to another user and
        // that user's location did not fail to update. It reads cardAdapter directly, so the
        // adapter must already exist.
        if (cardAdapter.getItem(0) != null && !((GeoInfoItem) cardAdapter.getItem(0)).getUser().isOwner()
                && ((GeoInfoItem) cardAdapter.getItem(0)).getState() != PinStatus.FAILED_TO_UPDATE) {
            RateDialogHelper.onAppLaunched();
        }
    }

    private void showOpenedLayout() {
        // Opened: the list area is see-through at the top, panel dragging is off and the list
        // scrolls on its own.
        transparentSpace.setVisibility(View.VISIBLE);
        transparentView.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        listView.setScrollLocked(false); // allow scrolling
    }

    private void showClosedLayout() {
        // Closed: the transparent overlay and closedMenu show, dragging the panel is allowed and
        // list scrolling is locked so drags move the panel.
        transparentSpace.setVisibility(View.GONE);
        transparentView.setVisibility(View.VISIBLE);
        slidingLayout.setTouchEnabled(true);
        listView.setScrollLocked(true); // lock scrolling
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
        // The map zoom follows the slide offset while the panel moves.
        mapPanel.onZoomChanged(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Only the settled states are handled; intermediate states such as dragging are ignored.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            onPanelCollapsed();
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            onPanelExpanded();
        }
    }

    /**
     * Collapsing marks the panel closed, switches to the closed layout and the open lever icon,
     * and scrolls the list back to the top.
     */
    public final void onPanelCollapsed() {
        panelOpened = false;

        showClosedLayout();
        mapPanel.collapsePanel();
        lever.setImageResource(R.drawable.open_dashboard);

        // scroll to the top of the list
        listView.smoothScrollToPositionFromTop(0, 0, 0);
        // Re-enables the list that a touch on transparentSpace disabled when it started this
        // collapse.
        listView.setEnabled(true);
    }

    /**
     * Sliding panel got expanded - show the opened layout with the close lever.
     */
    public final void onPanelExpanded() {
        // Expanding marks the panel open and switches to the opened layout and the close lever
        // icon.
        panelOpened = true;

        showOpenedLayout();
        mapPanel.expandPanel();
        lever.setImageResource(R.drawable.close_dashboard);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(final View v) {
        // The base class also sees every click before this fragment's own cases run.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.post_button:
                postComment();
                break;
            case R.id.second_action_text: {
                navigationHost.switchScreen(Screen.MY_FAMILY, true);
                break;
            }
            case R.id.space: {
                scrollToTopAndCollapse();
                break;
            }
            case R.id.action_icon: {
                // In MAP mode the icon refreshes the user's location. In other modes a checkin
                // instead reloads its comments.
                if (fromScreen == MapMode.MAP) {
                    Analytics.logEventEverywhere(user.isOwner() ? "refreshed mine" : "refreshed usercard");

                    // While a refresh is already running the tap is ignored. Otherwise the panel
                    // opens and the icon is disabled until stopRefreshAnimation enables it again.
                    if (!isLocationUpdating()) {
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        v.setEnabled(false);

                        // After 200 ms the opened layout is applied again, whether or not the
                        // panel's state callback has arrived.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPanelExpanded();
                            }
                        }, 200);

                        // The own card refreshes from the device's own location sources, while
                        // another user's card asks the controller to load that user's location.
                        boolean forCurrent = userController.getCurrentUser().getNetworkId() == user.getNetworkId();
                        if (forCurrent) {
                            if (locationController.isLocationEnabled()) {
                                int selfPerm = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                                if (selfPerm == PackageManager.PERMISSION_GRANTED) { // we have permission for location access to refresh
                                    startRefreshAnimation(v);
                                    locationController.gatherDataFrom("refresh user card");
                                } else {
                                    // Request code 10 matches the check in
                                    // onRequestPermissionsResult, which finishes the refresh once
                                    // the permission is granted.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                                }
                            } else {
                                // With location services off, only a warning appears, and the icon
                                // stays disabled.
                                SnackbarHelper.showMessage(getActivity(), getString(R.string.location_services_disabled), 2500, NoticeType.WARNING);
                            }
                        } else {
                            // The connectivity check runs on the background executor, and both
                            // results are posted back to the handler before they touch views.
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!NetworkUtils.ensureConnected(activity)) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Without a connection the icon is enabled again so
                                                // the user can retry.
                                                v.setEnabled(true);
                                                SnackbarHelper.showMessage(getActivity(),
                                                        getString(R.string.no_internet_connection),
                                                        2500, NoticeType.WARNING);
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                startRefreshAnimation(v);
                                                locationController.loadUserLocation(user.getNetworkId());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                } else if (location.isCheckin()) {
                    commentsController.loadNewCheckinComments(location.getNetworkId());
                }

                break;
            }

            // The lever toggles the panel: when expanded it scrolls to the top and collapses,
            // otherwise it expands.
            case R.id.lever: {
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    scrollToTopAndCollapse();
                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
            }
        }
    }

    /**
     * The rotation animation is loaded once and reused. Starting it also schedules the location
     * timer and marks the card as updating.
     */
    private void startRefreshAnimation(View v) {
        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.infinite_clockwise_rotation);
        }

        v.startAnimation(refreshAnimation);
        requestLocationUpdate();
        showLocationUpdating();
    }

    private void requestLocationUpdate() {
        // Each scheduled timer gets the shared static counter along with the activity and the
        // user.
        LocationTimerManager.getInstance().scheduleLocationTimer(activity, user, locationRequestCounter);
    }

    /**
     * Post a comment to checkin.
     */
    final void postComment() {
        // While a send is in flight the progress dialog is showing, so repeated Enter or button
        // presses return here instead of sending the same text twice.
        if (progressDialog.isShowing()) {
            return; // in progress
        }

        // Surrounding whitespace is trimmed, so a comment made only of spaces is rejected as
        // empty.
        String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_post_empty_comment), 2500, NoticeType.WARNING);
            return;
        }

        CommentsController controller = ControllersProvider.getInstance().getCommentsController();
        // The comment is tied to the shown location's network id and the current user, with the
        // time from AppPreferences.
        CommentItem comment = new CommentItem(text,
                location.getNetworkId(),
                userController.getCurrentUser().getNetworkId(),
                AppPreferences.getCurrentTimeSeconds());

        progressDialog.show();
        // Each callback returns early when the page is no longer selected. Otherwise it reposts to
        // the handler to dismiss the dialog and, if the fragment is still added, update the UI.
        controller.sendComment(comment, new ResultCallback() {
            @Override
            public void onSuccess() {
                if (!isPageSelected()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection),
                                    2500, NoticeType.WARNING);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                if (!isPageSelected()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            // comment sent
                            clearCommentInput();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (!isPageSelected()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            // 403 means the user may not comment on this checkin.
                            if (e instanceof HttpException && ((HttpException) e).code() == 403) {
                                SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_comment_check_in),
                                        2500, NoticeType.ERROR);
                            } else {
                                SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_post_comment),
                                        2500, NoticeType.ERROR);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Also called from updateToolbar, so a draft is dropped whenever the toolbar is rebuilt.
     */
    final void clearCommentInput() {
        commentInput.setText("");
    }

    private void showLocationUpdating() {
        if (!isCheckinActive()) {
            // Only for the plain card, not an active checkin. The updating state goes to the timer
            // manager, so other calls that read the manager see it too, and onto the card. The
            // 1000L factor keeps the multiplication in long arithmetic, e.g. 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow.
            timerManager.putState(userCard.getUserId(), new LocationState(PinStatus.LOCATION_UPDATING, userCard.getLocation().getTimestamp() * 1000L));
            userCard.setState(PinStatus.LOCATION_UPDATING);

            GeoInfoAdapter adapter = getCardAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the list to the top and collapses the panel.
     */
    final void scrollToTopAndCollapse() {
        // Collapsing fires onPanelCollapsed, which applies the closed layout and re-enables the
        // list.
        listView.smoothScrollToPosition(0);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemsChanged(final List items, Bundle result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                Object first = items.get(0);
                // Location batches are ignored while a checkin is active, so the shown checkin is
                // not replaced by a newer plain location.
                if ((first instanceof LocationItem) && !isCheckinActive()) {
                    if (AppUtils.containsUserId(items, userCard.getUserId())) {
                        LocationItem updated = locationController.getLocationForUser(userCard.getUserId());
                        // In MAP and FAMILY_LIST modes the card follows the user's newest
                        // location. In other modes only an update to the same checkin is applied.
                        if (fromScreen == MapMode.MAP || fromScreen == MapMode.FAMILY_LIST) {

                            if (updated.isCheckin()) {
                                setLocation(updated);
                            } else {
                                LocationItem currentLocation = userCard.getLocation();
                                GeoInfoAdapter adapter = getCardAdapter();
                                long userId = userCard.getUserId();

                                // The new location is shown when there was none, when it is the
                                // current user's own card, when it is newer, or when the timer is
                                // not outdated. Example: current timestamp 500, update 400,
                                // another user with an outdated timer: all four tests fail and the
                                // card keeps the old location.
                                boolean visible = currentLocation == null
                                        || userController.isCurrentUserId(userId)
                                        || currentLocation.getTimestamp() < updated.getTimestamp()
                                        || !timerManager.isOutdated(userId);

                                if (visible) {
                                    location = updated;
                                    userCard.setLocation(location);

                                    // The adapter is reset to the single user card, so only the
                                    // card stays in the list after this update.
                                    adapter.clear();
                                    adapter.add(userCard);

                                    if (userController.isCurrentUserId(updated.getUserId())) {
                                        adapter.setLocation(updated);
                                    }
                                    userCard.setState(PinStatus.NORMAL);
                                }

                                // Once the timer is no longer outdated, the refresh is treated as
                                // done: the animation stops, the pending timer is cancelled and
                                // the rate prompt may run.
                                if (!timerManager.isOutdated(userCard.getUserId())) {
                                    stopRefreshAnimation();
                                    cancelLocationTimer(activity, userCard.getUserId());
                                    showRatePromptIfNeeded();
                                }

                                // The lever layout depends on whether the location is a checkin,
                                // so it is recomputed after the location may have changed.
                                updateLeverLayout();
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            if (fromScreen == MapMode.CHECKIN && updated.isCheckin()) {
                                if (updated.getNetworkId() == userCard.getLocation().getNetworkId()) {
                                    setLocation(updated);
                                }
                            }
                        }
                    } else if (AppUtils.containsUserId(items, userController.getCurrentUser().getUserId())) {
                        LocationItem myLocation = locationController.getLocationForUser(userController.getCurrentUser().getUserId());

                        getCardAdapter().setLocation(myLocation);
                        getCardAdapter().notifyDataSetChanged();
                    }

                    // update location on the map manually
                    if (mapPanel != null) {
                        mapPanel.onLocationsUpdated(items);
                    }

                } else if (first instanceof CommentItem) {
                    boolean updated = false;

                    if (location.isCheckin()) {

                        // Only comments on the shown checkin are merged; the others are skipped.
                        for (Object rawItem : items) {
                            CommentItem comment = (CommentItem) rawItem;
                            if (location.getNetworkId() != comment.getCheckinId()) {
                                continue;
                            }

                            GeoInfoAdapter adapter = getCardAdapter();
                            long commentId = comment.getNetworkId();
                            int count = adapter.getCount();
                            CommentItem commentToUpdate = null;
                            // Linear search by network id for a card already showing this comment;
                            // commentToUpdate stays null when none matches.
                            for (int i = 0; i < count; ++i) {
                                GeoInfoItem card = adapter.getItem(i);
                                commentToUpdate = card.getComment();
                                if (commentToUpdate != null && commentToUpdate.getNetworkId() == commentId) {
                                    break;
                                }
                                commentToUpdate = null;
                            }

                            if (commentToUpdate != null) {
                                // An existing comment only has its text replaced, and only when
                                // the text differs.
                                if (!commentToUpdate.getText().equals(comment.getText())) {
                                    commentToUpdate.setText(comment.getText());
                                }
                            } else {
                                UserItem author = userController.getUserById(comment.getUserId());
                                if (author == null) {
                                    author = UserManager.createUnknownUser(comment.getUserId());
                                }
                                getCardAdapter().add(new GeoInfoItem(author, comment));

                                boolean isMe = comment.getUserId() == userController.getCurrentUser().getNetworkId();
                                // A new comment from someone else counts as read when it arrives
                                // while this page is selected and the fragment is attached.
                                if (isPageSelected() && !isMe && !isDetached()) {
                                    ControllersProvider.getInstance().getNotificationCenter()
                                            .markAsRead(comment.getNetworkId(), NotificationItem.NotificationType.CHECK_IN_COMMENT);
                                }
                            }

                            updated = true;
                        }
                    }

                    // Redraws and scrolls to the end once per batch, and only when at least one
                    // comment matched this checkin.
                    if (updated) {
                        GeoInfoAdapter adapter = getCardAdapter();
                        adapter.notifyDataSetChanged();

                        scrollCommentsToEnd();
                    }
                }
            }
        });
    }

    /**
     * Scrolls the list to the last comment after a short delay.
     */
    final void scrollCommentsToEnd() {
        // Does nothing before the list exists or while it is empty.
        if (listView == null || listView.getCount() == 0) {
            return;
        }

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the delayed task because the fragment can be detached
                // during the 300 ms wait.
                if (!isAdded()) {
                    return;
                }

                listView.smoothScrollToPosition(listView.getCount() - 1);
            }
        }, 300);
    }

    /**
     * Replaces the shown location on the fragment and the card, and on the adapter's own location
     * when it belongs to the current user. When the timer is no longer outdated, the refresh ends
     * as in onItemsChanged.
     */
    final void setLocation(LocationItem location) {
        this.location = location;
        userCard.setLocation(this.location);

        if (userController.isCurrentUserId(location.getUserId())) {
            getCardAdapter().setLocation(location);
        }

        if (!timerManager.isOutdated(userCard.getUserId())) {
            userCard.setState(PinStatus.NORMAL);
            stopRefreshAnimation();
            cancelLocationTimer(activity, location.getUserId());
            showRatePromptIfNeeded();
        }

        updateLeverLayout(); // it depends upon checkin and checkin may be just applied

        GeoInfoAdapter adapter = getCardAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * @return true if the user card is in the state of updating location.
     */
    private boolean isLocationUpdating() {
        // Reads the previous state, not the current one, of this user's entry in the timer
        // manager; a missing entry counts as not updating.
        LocationState previousState = timerManager.getStates().get(user.getNetworkId());
        return previousState != null && previousState.getPreviousState() == PinStatus.LOCATION_UPDATING;
    }

    private void cancelLocationTimer(Context context, long userId) {
        // Android matches a PendingIntent on its action and request code, so this broadcast intent
        // and the code from takeRequestCode have to match the ones the timer was scheduled with
        // for the cancel to reach that alarm.
        Intent intent = new Intent("com.pelrora.mfamily.LOCATION_TIMER_ACTION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                timerManager.takeRequestCode(userId),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }

    final void stopRefreshAnimation() {
        // Only the selected, attached page touches the toolbar.
        if (!isAdded() || !isPageSelected()) {
            return;
        }

        Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            View rootView = toolbar.getRootView();
            if (rootView != null) {
                View v = rootView.findViewById(R.id.action_icon);
                if (v != null) {
                    // Re-enables the refresh icon that onClick disabled when the refresh started.
                    v.setEnabled(true);
                    if (refreshAnimation != null) {
                        refreshAnimation.cancel();
                    }
                }
            }
        }

        // The overlay is rebuilt from the current toolbar config after the animation stops.
        navigationHost.showOverlay(getToolbarConfig());
    }

    @Override
    public final void onSyncFinished(Bundle result) {
    }

    @Override
    public final void onLoaded(final Map<Long, UserState> users) {
        // Reposted to the handler. Only an active state for the card's user is applied, and the
        // map panel and card get the updated user.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                UserState state = users.get(userCard.getUserId());
                if (state == null || !state.isActive) {
                    return;
                }

                UserItem updatedUser = state.user;

                if (mapPanel != null) {
                    mapPanel.setUser(updatedUser);
                }

                LocationItem updated = locationController.getLocationForUser(updatedUser.getNetworkId());
                boolean isCurrent = updatedUser.isOwner();

                userCard.setUser(updatedUser);

                // The location is only replaced in modes where the card follows the user's newest
                // location, so a checkin view keeps its checkin.
                if (fromScreen == MapMode.MAP || fromScreen == MapMode.FAMILY_LIST) {
                    userCard.setLocation(updated);

                    if (isCurrent) {
                        getCardAdapter().setLocation(updated);
                    }
                }

                getCardAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void onResult(final String message, Bundle result) {
        // Ignored when the page is not selected; the message is shown only while the fragment is
        // visible.
        if (!isPageSelected()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    if (AppUtils.isServerError(-200)) {
                        String message_1 = message;
                        SnackbarHelper.showMessage(getActivity(), message_1, 2500, NoticeType.ERROR);
                    }
                }
            }
        });
    }

    @Override
    public final void onSuccess(Bundle result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }

                if (user.getNetworkId() != userController.getCurrentUser().getNetworkId()) {
                    SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection),
                            2500,
                            NoticeType.WARNING);
                }
            }
        });
    }

    @Override
    public final void onError(final int errorCode, String message, Bundle result) {
        // Only server errors produce a notice, and only on the selected, visible page.
        if (!isPageSelected()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }

                if (AppUtils.isServerError(errorCode)) {
                    SnackbarHelper.showMessage(activity, getString(R.string.server_error), 2500,
                            NoticeType.ERROR);
                }
            }
        });
    }

    @Override
    public final void onStateChanged(BillingResult result) {
        // nothing to do
    }

    @Override
    public final void onPermissionsChanged(Map<String, Boolean> changedPermissions) {
        // Runs on the UI thread. A permission change sends the user to the family screen unless
        // the fragment is detached or not selected, premium is active, or the card is unlocked or
        // the user's own.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (!isPageSelected()) {
                    return;
                }

                if (purchaseManager.hasPremium()) {
                    return;
                }

                if (user.isAlwaysUnlocked() || user.isOwner()) {
                    return;
                }

                // && binds tighter than ||, so this is MAP, or CHECKIN showing a non-checkin
                // location. Example: CHECKIN with a real checkin stays on this screen.
                if (fromScreen == MapMode.MAP ||
                        fromScreen == MapMode.CHECKIN && !location.isCheckin()) {
                    navigationHost.switchScreen(Screen.MY_FAMILY, false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code used in onClick. A grant resumes the refresh on the activity's
        // icon view, while a denial or an empty result shows a warning.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                View actionView = ((TitledViewHolder) activity).getIconView();
                startRefreshAnimation(actionView);
                locationController.gatherDataFrom("refresh user card");
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.location_permission_is_not_granted), 2500,
                        NoticeType.WARNING);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate; the map panel saves its own state into the same bundle.
        outState.putBoolean("panel_opened", panelOpened);
        mapPanel.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}

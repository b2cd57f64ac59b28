/*
 * Lets the user pick which circle members an area alert watches, then saves it either as an edit
 * of an existing area or as a new alert. When the view is built it fills a flow layout with one
 * button per circle that has more than one member, plus a leading Selected button, preselects one
 * of them, and seeds selectedUserIds from the area's existing transitions or the preselected
 * circle's members, leaving out the owner. selectedUserIds is the shared state: circle buttons,
 * circle-change callbacks and removals change it, and refreshUserList rebuilds the adapter from
 * it. Manager listeners are registered in onCreateView and removed in onDestroyView, and their
 * callbacks post their UI work through handler. A save runs only while no other save is in flight
 * and only if at least one user transition detects arrival or leaving.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.controllers.AreaChangeListener;
import com.pelrora.mfamily.controllers.AreaManager;
import com.pelrora.mfamily.controllers.CircleChangeListener;
import com.pelrora.mfamily.controllers.CircleManager;
import com.pelrora.mfamily.controllers.DataProvider;
import com.pelrora.mfamily.controllers.PeopleChangeListener;
import com.pelrora.mfamily.controllers.SessionStorage;
import com.pelrora.mfamily.network.NetworkResponse;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.popups.PopupBuilder;
import com.pelrora.mfamily.ui.popups.ProgressPopup;
import com.pelrora.mfamily.ui.adapters.UserListAdapter;
import com.pelrora.mfamily.ui.adapters.listitem.CircleListItem;
import com.pelrora.mfamily.ui.views.ButtonImpl;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

public class UsersTransitionsFragment extends TitledFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CircleChangeListener<CircleItem>,
        AreaChangeListener, PeopleChangeListener {
    /**
     * Bundle key under which onSaveInstanceState stores transitionsChanged, so onCreate can
     * restore whether the Save button should show.
     */
    private static final String TRANSITIONS_CHANGED = "WAS_TRANSITIONS_CHANGED";
    private UserListAdapter userAdapter;
    /**
     * Set by onCheckedChanged once any checkbox changes; combined with editMode it decides whether
     * the Save button is visible.
     */
    private boolean transitionsChanged;
    private ListView transitionsList;
    /**
     * Origin label for analytics; when it is null, a created alert is logged as "from alerts".
     */
    String createdFrom;
    /**
     * Area being edited or created, read from the arguments; its user transitions are checked
     * before saving, pruned when users leave all circles, and sent to saveArea.
     */
    AreaItem area;
    /**
     * True when an existing area is edited, false when a new alert is created.
     */
    private boolean editMode;
    private int whiteColor;
    private int greyNameColor;
    private int actionBarColor;
    private int strokeWidth;
    /**
     * Progress popup with auto-dismiss off, so each saveArea callback must dismiss it explicitly.
     */
    ProgressPopup progressPopup;
    /**
     * True from the saveArea call until its callback runs on the handler; while set, onClick
     * ignores Save and the action-bar buttons.
     */
    boolean saving;

    SessionStorage sessionStorage = DataProvider.getInstance().getSessionStorage();
    private AreaManager areaManager = (AreaManager) DataProvider.getInstance().getManager(AreaItem.class);
    CircleManager circleManager = (CircleManager) DataProvider.getInstance().getManager(CircleItem.class);

    private Button saveButton;

    /**
     * Selected button that shows the area's existing transitions; after every rebuild of the flow
     * layout it is re-added at index 0 so it stays first.
     */
    Button selectedButton;

    /**
     * User ids shown in the list. It seeds the adapter in onCreateView, and refreshUserList later
     * rebuilds the adapter from it.
     */
    Set<Long> selectedUserIds = new HashSet<Long>();
    /**
     * Circle buttons keyed by circle network id. HashMap iteration order is unspecified, so
     * rebuilt button order and the button selectFirstCircleButton clicks follow the hash order,
     * not the order of circleItems.
     */
    Map<Long, Button> circleButtons = new HashMap<Long, Button>();

    private FlowLayout circleListLayout;

    /**
     * Holds only circles with more than one member; getPreselectedItem and the circle-change
     * handlers read it.
     */
    List<CircleListItem> circleItems;
    private float textSize;
    private int itemHeight;
    private int horizontalPadding;
    private int itemMargin;

    /**
     * Edit-mode shortcut with no origin label.
     */
    public static UsersTransitionsFragment newInstance(AreaItem area) {
        return newInstance(area, true, null);
    }

    public static UsersTransitionsFragment newInstance(AreaItem area, boolean modeEdit, String createdFrom) {
        UsersTransitionsFragment fragment = new UsersTransitionsFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("area", new AreaItem(area));
        // Read back in onCreate as editMode: true edits an existing area, false creates a new
        // alert.
        arg.putBoolean("mode", modeEdit);
        arg.putString("createdFrom", createdFrom);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resources are resolved here because they need an attached activity; createCircleButton
        // uses these colors and the stroke width for every button background.
        whiteColor = getResources().getColor(R.color.white);
        greyNameColor = getResources().getColor(R.color.grey_circle_name_color);
        actionBarColor = getResources().getColor(R.color.action_bar_background_color);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.button_stroke_width);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            area = bundle.getParcelable("area");
            editMode = bundle.getBoolean("mode");
            createdFrom = bundle.getString("createdFrom");
        }

        if (savedInstanceState != null) {
            // Restores the change flag after recreation so onCreateView shows the Save button
            // again in edit mode.
            transitionsChanged = savedInstanceState.getBoolean(TRANSITIONS_CHANGED);
        }

        // The popup is built once per fragment instance and reused for every save.
        if (progressPopup == null) {
            progressPopup = new PopupBuilder(getActivity())
                    .setIcon(R.drawable.in_progress)
                    .setText(getString(R.string.in_progress))
                    .setProgressMode(true)
                    .setAutoDismiss(false)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_transitions_fragment, container, false);
        // A newly created view starts with no save in flight, so the action buttons respond again.
        saving = false;
        saveButton = (Button) view.findViewById(R.id.save);
        // Save is shown only when editing and after a transition has changed; in create mode the
        // action bar's Save text is used instead.
        saveButton.setVisibility(editMode && transitionsChanged ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(this);

        transitionsList = (ListView) view.findViewById(R.id.transitions_list);

        itemHeight = getResources().getDimensionPixelSize(R.dimen.user_transition_circle_item_height);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.user_transition_circle_item_margin);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.user_transition_circle_item_horizontal_padding);
        textSize = 14f;

        circleListLayout = (FlowLayout) view.findViewById(R.id.flaw_layout_circle_list);

        // This local list shadows the field until it is assigned below.
        final List<CircleListItem> circleItems = new ArrayList<CircleListItem>();
        boolean someCirclePreselected = false;
        for (CircleItem circle : circleManager.getCircles(sessionStorage.getOwner().getCircles())) {
            // Circles with one member or fewer get no button.
            if (circle.getUsersIds().size() > 1) {
                if (!someCirclePreselected) {
                    // The flag becomes true only when the screen is not editing an area with
                    // existing transitions and this circle is the primary one; once true it is
                    // never reset. Example: creating an alert with circles A and primary P, both
                    // with two or more members, sets it true at P.
                    someCirclePreselected = !area.getUserTransitions().isEmpty() && editMode ? false : circleManager.getPrimaryCircle().getNetworkId() == circle.getNetworkId();
                }
                // When editing an area that already has transitions, the primary circle is not preselected.
                circleItems.add(new CircleListItem(circle, (area.getUserTransitions().isEmpty() || !editMode) && circleManager.getPrimaryCircle().getNetworkId() == circle.getNetworkId()));
            }
        }

        // No primary circle was preselected: preselect the last one instead.
        if (!someCirclePreselected && !circleItems.isEmpty()) {
            // When editing an area that already has transitions, no circle is marked, because the
            // Selected button stands for those users.
            someCirclePreselected = !area.getUserTransitions().isEmpty() && editMode;
            if (!someCirclePreselected) {
                circleItems.get(circleItems.size() - 1).selected = true;
            }
        }

        // Stored in the field so getPreselectedItem and the change handlers see the same items.
        this.circleItems = circleItems;
        Button button;
        for (CircleListItem item : this.circleItems) {
            // Names longer than 15 characters are shortened. Each button is inserted at index 0,
            // so the layout shows the circles in reverse list order.
            button = createCircleButton(StringUtils2.ellipsize(item.getCircle().getName(), 15), false, item,
                    item.selected);
            circleListLayout.addView(button, 0);
            circleButtons.put(item.getCircle().getNetworkId(), button);
        }

        // The Selected button is checked only when editing an area that already has transitions,
        // which is exactly the case in which no circle was preselected above.
        selectedButton = createCircleButton(getResources().getString(R.string.selected), true, null, !area.getUserTransitions().isEmpty() && editMode);
        circleListLayout.addView(selectedButton, 0);

        ListView listView = transitionsList;
        // The adapter is reused if this fragment instance already made one, so a recreated view
        // keeps the current list instead of rebuilding it from the area.
        if (userAdapter == null) {
            CircleListItem preselectedItem = getPreselectedItem();
            // In edit mode with existing transitions the list holds the transition user ids;
            // otherwise it holds the preselected circle's members, or nothing when no circle
            // qualified. A new ArrayList is made so the removal below does not touch the circle's
            // list.
            List<Long> region = new ArrayList<Long>(area.getUserTransitions().isEmpty() || !editMode ? preselectedItem != null ? preselectedItem.getCircle().getUsersIds() : new ArrayList<Long>() : extractUserIds(area.getUserTransitions()));
            // Long.valueOf makes this call remove(Object) and drop the owner's id; a bare long
            // would select remove(int) and remove by index.
            region.remove(Long.valueOf(sessionStorage.getOwner().getNetworkId()));
            List<UserItem> users = sessionStorage.getUsers(region);
            selectedUserIds.addAll(region);
            userAdapter = new UserListAdapter(getActivity(), users, area, editMode, this);
        }
        listView.setAdapter(userAdapter);

        // The casts pick the overload that matches each listener interface; onDestroyView undoes
        // each registration the same way.
        areaManager.addListener((AreaChangeListener) this);
        circleManager.addListener((CircleChangeListener) this);
        circleManager.addListener((PeopleChangeListener) this);
        return view;
    }

    private Button createCircleButton(String title, boolean showAll,
                                      CircleListItem circleListItem,
                                      boolean checked) {
        // Every button has the fixed item height and an equal margin on all sides.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        ButtonImpl button = new ButtonImpl(context);
        button.setCustomFont(context, context.getString(R.string.roboto_medium), null);
        button.setAllCaps(false);
        button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The selected state drives the state-list background and text colors, and it is what the
        // circle-change handlers read to know which circles are chosen.
        button.setSelected(checked);
        button.setTextSize(textSize);
        button.setTextColor(ImageHelper.createTextColorStates(getResources()));
        button.setText(title);
        int color;
        StateListDrawable background;
        // The Selected button uses the action bar color; a circle button uses the color of its
        // circle's style, so circleListItem must be non-null whenever showAll is false.
        if (showAll) {
            background = com.pelrora.mfamily.utils.Colors.createButtonBackground(actionBarColor,
                    whiteColor, greyNameColor, strokeWidth);
        } else {
            color = com.pelrora.mfamily.utils.ImageHelper.getCircleColor(circleListItem.getCircle().getStyle());
            background = com.pelrora.mfamily.utils.Colors.createButtonBackground(color, whiteColor, greyNameColor, strokeWidth);
        }
        // setBackground exists only from Jelly Bean on; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(background);
        } else {
            button.setBackgroundDrawable(background);
        }

        // Passes null as the item for the Selected button, with showAll set to true.
        button.setOnClickListener(new CircleButtonListener(this, circleListItem, showAll));
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Keeps the order of the transitions and any repeated ids.
     */
    private static List<Long> extractUserIds(ArrayList<AreaItem.UserTransition> userTransitions) {
        List<Long> ids = new ArrayList<Long>();
        for (AreaItem.UserTransition userTransition : userTransitions) {
            ids.add(userTransition.userId);
        }
        return ids;
    }

    /**
     * @return First selected circle item.
     */
    private CircleListItem getPreselectedItem() {
        // Returns the first selected item in circleItems order, or null if none is selected.
        for (CircleListItem item : circleItems) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops manager callbacks once the view, and the layout and buttons they touch, is gone.
        areaManager.removeListener((AreaChangeListener) this);
        circleManager.removeListener((CircleChangeListener) this);
        circleManager.removeListener((PeopleChangeListener) this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                com.pelrora.mfamily.utils.Analytics.trackEvent("save_edited_alert_button");
                // Ignores taps while a save is in flight.
                if (!saving) {
                    boolean hasTransitions = false;
                    if (!area.getUserTransitions().isEmpty()) {
                        for (AreaItem.UserTransition t : area.getUserTransitions()) {
                            // At least one transition must detect arrival or leaving; a list of
                            // transitions that all detect nothing counts as empty.
                            if (t.detectArrive || t.detectLeave) {
                                hasTransitions = true;
                                break;
                            }
                        }
                    }
                    if (!hasTransitions) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_update_alert_with_no_transition), 2500, NoticeType.ERROR);
                        // Leaves the switch without saving.
                        break;
                    }
                    saving = true;
                    // An edit keeps the active state of the area as stored in the manager, rather
                    // than the state carried by the argument.
                    area.setActive(areaManager.getArea(area.getNetworkId()).isActive());
                    progressPopup.show();
                    areaManager.saveArea(area, new com.pelrora.mfamily.network.RequestCallback() {
                        @Override
                        public void onResponse(final NetworkResponse response) {
                            // The isAdded check skips UI work once the fragment is detached; the
                            // network callback then hands the work to handler.
                            if (isAdded()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saving = false;
                                        progressPopup.dismiss();
                                        // An update counts as done only on HTTP 200; any other
                                        // status only clears saving and dismisses the popup, so
                                        // the screen stays open.
                                        if (response.getResult().getStatusCode() == HttpURLConnection.HTTP_OK) {
                                            updateAreaPopup();
                                            // Returns to the previous screen after showing the
                                            // confirmation popup.
                                            navigator.goBack(0);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (isAdded()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saving = false;
                                        progressPopup.dismiss();
                                        if (isAdded()) {
                                            SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_update_area), 2500, NoticeType.ERROR);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (isAdded()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saving = false;
                                        progressPopup.dismiss();
                                        if (isAdded()) {
                                            SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_update_area), 2500, NoticeType.ERROR);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNoInternet() {
                            if (isAdded()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saving = false;
                                        progressPopup.dismiss();
                                        if (isAdded()) {
                                            SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            // Edit-mode action icon, configured in getActionBarConfig: opens the place editor for
            // this area at its current coordinates.
            case R.id.action_icon:
                if (!saving) {
                    com.pelrora.mfamily.utils.Analytics.trackEvent("edit_alert_place_button");
                    boolean hasTransitions = false;
                    if (!area.getUserTransitions().isEmpty()) {
                        for (AreaItem.UserTransition t : area.getUserTransitions()) {
                            if (t.detectArrive || t.detectLeave) {
                                hasTransitions = true;
                                break;
                            }
                        }
                    }
                    if (!hasTransitions) {
                        // Uses the create-alert error text, even though this branch is reached in
                        // edit mode.
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_create_alert_with_no_transition), 2500, NoticeType.ERROR);
                        break;
                    }
                    navigator.showFragment(EditAreaPlaceFragment.newInstance(area, true,
                            new LatLng(area.getLatitude(), area.getLongitude())));
                }
                break;
            // Create-mode Save text from the action bar.
            case R.id.second_action_text:
                if (!saving) {
                    com.pelrora.mfamily.utils.Analytics.trackEvent("notify_me_when_save_button");
                    boolean hasTransitions = false;
                    if (!area.getUserTransitions().isEmpty()) {
                        for (AreaItem.UserTransition t : area.getUserTransitions()) {
                            if (t.detectArrive || t.detectLeave) {
                                hasTransitions = true;
                                break;
                            }
                        }
                    }
                    if (!hasTransitions) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.cant_create_alert_with_no_transition), 2500, NoticeType.ERROR);
                        break;
                    }
                    saving = true;
                    // A new alert takes the manager's default active state.
                    area.setActive(areaManager.getDefaultActiveState());
                    progressPopup.show();
                    areaManager.saveArea(area, new com.pelrora.mfamily.network.RequestCallback() {
                                @Override
                                public void onResponse(final NetworkResponse response) {
                                    if (isAdded()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                saving = false;
                                                progressPopup.dismiss();
                                                // Logged on every response, before the status code
                                                // is checked.
                                                com.pelrora.mfamily.utils.Analytics.logEvent("cmpl_area_created");
                                                // Creation counts as done only on HTTP 201; other
                                                // statuses only clear saving and dismiss the popup.
                                                if (response.getResult().getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                                                    com.pelrora.mfamily.utils.Analytics.logEvent("created alert", "From where", createdFrom == null ? "from alerts" : createdFrom);
                                                    showAddedPopup();
                                                    navigator.goBack(0);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (isAdded()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                saving = false;
                                                progressPopup.dismiss();
                                                if (isAdded()) {
                                                    SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_create_area), 2500, NoticeType.ERROR);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (isAdded()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                saving = false;
                                                progressPopup.dismiss();
                                                if (isAdded()) {
                                                    SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_create_area), 2500, NoticeType.ERROR);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onNoInternet() {
                                    if (isAdded()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                saving = false;
                                                progressPopup.dismiss();
                                                if (isAdded()) {
                                                    SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNoInternet(Bundle bundle) {
        // Shows the warning only while the fragment is visible, checked when the posted runnable
        // runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500,
                            NoticeType.WARNING);
                }
            }
        });
    }

    @Override
    public final void onErrorResponse(final int errorCode, String error, Bundle bundle) {
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only codes that AppUtils classes as server errors produce a message; other
                    // error codes are ignored.
                    if (isAdded() && AppUtils.isServerError(errorCode)) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.server_error), 2500,
                                NoticeType.ERROR);
                    }
                }
            });
        }
    }

    /**
     * Nothing to do when data finishes loading; the lists are updated by the circle callbacks
     * instead.
     */
    @Override
    public final void onDataLoaded(Bundle bundle) {

    }

    @Override
    public final void onCirclesChanged(final List<CircleItem> changedCircles, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reacts only to circle-type events, as tagged in the bundle; other events posted
                // here are ignored.
                if (CircleItem.class.equals(bundle.getSerializable("SENSOR_ITEM_TYPE"))) {
                    // Passes the owner's current circle ids. syncCircleItems uses that list only
                    // to decide which buttons to drop, and removes users who belong to no circle
                    // in either case.
                    syncCircleItems(sessionStorage.getOwner().getCircles());

                    // Swaps in the manager's current circle objects so the member counts checked
                    // below are up to date.
                    updateCircleItems();

                    // Drop the buttons of circles left with at most one member.
                    List<CircleListItem> toRemove = new ArrayList<CircleListItem>();
                    for (CircleListItem item : circleItems) {
                        if (item.getCircle().getUsersIds().size() <= 1) {
                            toRemove.add(item);
                        }
                    }

                    removeCircleButtons(toRemove);

                    // Adds new members of changed circles whose buttons are still selected.
                    addSelectedCircleUsers(changedCircles);

                    // Ensures some button stays selected after buttons have been removed.
                    selectFirstCircleButton();

                    // Rebuilds the visible list from selectedUserIds after all the changes above.
                    refreshUserList();
                }
            }
        });
    }

    /**
     * @return list of {@link CircleListItem} for the list of circle ids.
     */
    private List<CircleListItem> findItemsForCircles(List<Long> circleIds) {
        // Returns the items whose circle network id is in circleIds, in circleItems order.
        List<CircleListItem> forRemove = new ArrayList<CircleListItem>();
        for (CircleListItem item : circleItems) {
            if (circleIds.contains(item.getCircle().getNetworkId())) {
                forRemove.add(item);
            }
        }
        return forRemove;
    }

    /**
     * Remove users which not in any circle now and, if needed, buttons for the given circles.
     *
     * @param list - list of {@link CircleListItem} whose buttons are removed when removeButtons is set.
     */
    private void removeItemsAndUsers(List<CircleListItem> list, boolean removeButtons) {
        // Ids are gathered first and removed afterward, because removing from a HashSet while
        // iterating over it would throw ConcurrentModificationException.
        List<Long> usersToUnselect = new ArrayList<Long>();
        for (Long id : selectedUserIds) {
            // A user stays selected only while circleManager still reports them in some circle.
            if (!circleManager.containsUser(id)) {
                usersToUnselect.add(id);
            }
        }

        selectedUserIds.removeAll(usersToUnselect);

        if (!usersToUnselect.isEmpty()) {
            // Also drops those users' transitions, so a later save does not send transitions for
            // users who have left.
            removeTransitionsForUsers(usersToUnselect);
        }

        // The list is used only here; the user pruning above runs whatever is passed.
        if (removeButtons) {
            removeCircleButtons(list);
        }
    }

    /**
     * Remove from {@link com.pelrora.mfamily.storage.model.AreaItem#getUserTransitions()} all transitions with ids which contain in list.
     *
     * @param list - List of user ids which should removed.
     */
    private void removeTransitionsForUsers(List<Long> list) {
        // Matches are gathered first and removed in one removeAll call, which avoids changing the
        // list while iterating over it.
        List<AreaItem.UserTransition> toRemove = new ArrayList<AreaItem.UserTransition>();
        for (AreaItem.UserTransition t : area.getUserTransitions()) {
            if (list.contains(t.userId)) {
                toRemove.add(t);
            }
        }

        if (!toRemove.isEmpty()) {
            area.getUserTransitions().removeAll(toRemove);
        }
    }

    /**
     * Remove buttons from layout and memory. List of circle items must contains items which should
     * removed from view hierarchy.
     */
    private void removeCircleButtons(List<CircleListItem> list) {
        for (CircleListItem item : list) {
            // Forgets the buttons of the given items, then rebuilds the layout from the buttons
            // that remain.
            circleButtons.remove(item.getCircle().getNetworkId());
        }
        circleListLayout.removeAllViews();
        circleListLayout.removeAllViewsInLayout();
        // Re-adding at index 0 puts the Selected button back in front after all circle buttons.
        for (Button b : circleButtons.values()) {
            circleListLayout.addView(b, 0);
        }
        circleListLayout.addView(selectedButton, 0);
    }

    void refreshUserList() {
        // Copies the set into a list because getUsers takes a list; the resulting order follows
        // the set's iteration order.
        List<Long> added = new ArrayList<Long>(selectedUserIds);
        // The adapter is cleared and refilled in place, so the ListView keeps the same adapter.
        userAdapter.clear();
        List<UserItem> list = sessionStorage.getUsers(added);
        userAdapter.addAll(list);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * If the owner has left any listed circle, those buttons are removed along with users who are
     * in no circle; otherwise only such users are removed and no buttons change.
     */
    private void syncCircleItems(List<Long> changedCircles) {
        List<Long> localCircle = sessionStorage.getOwner().getCircles();
        List<CircleListItem> forRemove = new ArrayList<CircleListItem>();
        for (CircleListItem item : circleItems) {
            if (!localCircle.contains(item.getCircle().getNetworkId())) {
                forRemove.add(item);
            }
        }

        if (!forRemove.isEmpty()) {
            removeItemsAndUsers(forRemove, true);
        } else {
            removeItemsAndUsers(findItemsForCircles(changedCircles), false);
        }
    }

    private void addSelectedCircleUsers(final List<CircleItem> changedCircles) {
        boolean changed = false;
        for (CircleItem item : changedCircles) {
            // Only circles that still have a button, and whose button is currently selected,
            // contribute members.
            if (circleButtons.containsKey(item.getNetworkId()) && circleButtons.get(item.getNetworkId()).isSelected()) {
                for (Long id : item.getUsersIds()) {
                    // The owner is never added, and ids already selected are skipped, so changed
                    // is true only when something new was added.
                    if (!Long.valueOf(sessionStorage.getOwner().getNetworkId()).equals(id) && !selectedUserIds.contains(id)) {
                        selectedUserIds.add(id);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            refreshUserList();
        }
    }

    private void showAddedPopup() {
        new PopupBuilder(getActivity())
                .setIcon(R.drawable.popup_check)
                .setText(getString(R.string.location_alert_added))
                .setProgressMode(false)
                .setAutoDismiss(true)
                .build().show();
    }

    private void updateAreaPopup() {
        new PopupBuilder(getActivity())
                .setIcon(R.drawable.popup_check)
                .setText(getString(R.string.location_alert_updated))
                .setProgressMode(false)
                .setAutoDismiss(true)
                .build().show();
    }

    private void updateCircleItems() {
        CircleItem circle;
        for (CircleListItem item : circleItems) {
            circle = item.getCircle();
            // Replaces each stored circle with the manager's current copy of the same network id.
            item.setCircle(circleManager.getCircle(circle.getNetworkId()));
        }
    }

    private void selectFirstCircleButton() {
        // When neither the Selected button nor any circle button is selected, the first button in
        // HashMap order is clicked; performClick runs its CircleButtonListener just as a user tap
        // would.
        if (!selectedButton.isSelected()) {
            boolean selected = false;
            for (Button b : circleButtons.values()) {
                if (b.isSelected()) {
                    selected = true;
                    break;
                }
            }

            if (!selected) {
                Iterator<Button> iterator = circleButtons.values().iterator();
                // With no circle buttons left, nothing is selected.
                if (iterator.hasNext()) {
                    iterator.next().performClick();
                }
            }
        }
    }

    @Override
    public final void onCircleUpdated(final CircleItem circle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A single-id list: its button is removed only if the owner no longer belongs to
                // that circle; users who belong to no circle are pruned in any case.
                syncCircleItems(Arrays.asList(circle.getNetworkId()));
                refreshUserList();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Any checkbox change from the adapter marks the transitions as changed; Save then appears
        // in edit mode, while create mode keeps it hidden.
        transitionsChanged = true;
        saveButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment knows whether to show Save.
        outState.putBoolean(TRANSITIONS_CHANGED, transitionsChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final com.pelrora.mfamily.ui.views.ActionBarConfig getActionBarConfig() {
        // Edit mode shows the edit-place icon and create mode shows a Save text action; this
        // fragment listens to both, and onClick tells them apart by view id.
        if (editMode) {
            return new com.pelrora.mfamily.ui.views.ActionBarBuilder()
                    .setNavigation(com.pelrora.mfamily.ui.views.ActionBarItem.BACK)
                    .setTitle(area.getName())
                    .setActionIconVisible(true)
                    .setActionIcon(R.drawable.edit_place_icon)
                    .setActionIconListener(this)
                    .build();
        } else {
            return new com.pelrora.mfamily.ui.views.ActionBarBuilder()
                    .setNavigation(com.pelrora.mfamily.ui.views.ActionBarItem.BACK)
                    .setTitle(area.getName())
                    .setSecondActionVisible(true)
                    .setSecondActionText(getString(R.string.save))
                    .setSecondActionListener(this)
                    .build();
        }
    }

    @Override
    public final void trackScreenView() {
        super.trackScreenView();
        // Tracks a separate screen event for editing and for creating.
        com.pelrora.mfamily.utils.Analytics.trackEvent(editMode ? "edit_alert_screen" : "notify_me_when_screen");
    }

}

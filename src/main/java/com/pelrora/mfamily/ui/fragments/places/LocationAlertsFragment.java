/*
 * Hosts the places screen: a ViewPager whose pages show owned areas (0), most-visited popular
 * places (1) and geo-reminders (2). Each adapter is fed from the area, circle, user and
 * popular-place controllers. Listeners are registered in onCreateView and removed in
 * onDestroyView. updateToolbar re-subscribes to popular-place updates, restores or picks the tab
 * and starts a server load. Taps, long presses and selections switch editMode, which swaps in a
 * delete toolbar; its delete action sends the areas marked DELETE on the current tab to
 * saveAreasAsync, and onLoaded removes the saved ones from the matching adapter. Listener
 * callbacks are posted to the handler and check isAdded before touching views.
 */
package com.pelrora.mfamily.ui.fragments.places;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.AreaCallback;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.ui.adapters.AreaItemListener;
import com.pelrora.mfamily.ui.adapters.AreaListAdapter;
import com.pelrora.mfamily.ui.adapters.AreaSelectListener;
import com.pelrora.mfamily.ui.adapters.LocationAlertsPagerAdapter;
import com.pelrora.mfamily.ui.adapters.MostVisitedPlacesAdapter;
import com.pelrora.mfamily.ui.adapters.PlaceActionListener;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.EditAreaPlaceFragment;
import com.pelrora.mfamily.ui.fragments.NoFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.DeleteToolbar;
import com.pelrora.mfamily.ui.views.DeleteToolbarBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class LocationAlertsFragment extends BasePlacesFragment implements View.OnClickListener, AreaCallback, ItemListener,
        SyncListener, ResultListener2, AreaSelectListener, PlaceActionListener, AreaItemListener {

    /**
     * Passed as the message to CrashLogger.logDebug.
     */
    private static final String TAG = LocationAlertsFragment.class.getSimpleName();

    private static final String IS_NAVIGATION_TYPE_MENU = "IS_NAVIGATION_TYPE_MENU";

    private static final String LAST_TAB_NUMBER = "LAST_TAB_NUMBER";

    private static final String INPUT_POPULAR_PLACE_NETWORK_ID = "INPUT_POPULAR_PLACE_NETWORK_ID";

    ViewPager viewPager;

    LocationAlertsPagerAdapter pagerAdapter;

    /**
     * Tab to restore in updateToolbar. It is seeded from the arguments (1 when the places tab was
     * requested, else 0) and overwritten on every page change.
     */
    int lastTabNumber;

    private boolean isMenuNavigation;

    private Subscription subscription;

    /**
     * -1 means there is no popular place to scroll to; any other value makes updateToolbar open
     * tab 1 and scroll to the matching area.
     */
    private long popularPlaceNetworkId;

    /**
     * True while the delete toolbar is shown. The two show methods keep it in step with the
     * overlay, and getToolbarConfig and shouldShowDrawer read it.
     */
    private boolean editMode = false;

    public static LocationAlertsFragment newInstance(boolean navigationTypeMenu, boolean showPlacesTab,
                                                     long popularNetworkId) {
        LocationAlertsFragment fragment = new LocationAlertsFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_NAVIGATION_TYPE_MENU, navigationTypeMenu);
        args.putInt(LAST_TAB_NUMBER, showPlacesTab ? 1 : 0);
        args.putLong(INPUT_POPULAR_PLACE_NETWORK_ID, popularNetworkId);
        fragment.setArguments(args);
        return fragment;
    }

    public static LocationAlertsFragment newInstance(boolean isMenuNavigation) {
        // Passing -1 as the network id turns off the popular-place scroll in updateToolbar.
        return newInstance(isMenuNavigation, false, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            isMenuNavigation = data.getBoolean(IS_NAVIGATION_TYPE_MENU);
            lastTabNumber = data.getInt(LAST_TAB_NUMBER, 0);
            popularPlaceNetworkId = data.getLong(INPUT_POPULAR_PLACE_NETWORK_ID, -1);
        }
        // After the fragment is recreated the one-shot scroll target is dropped, so coming back
        // does not jump to the popular place again.
        if (savedInstanceState != null) {
            popularPlaceNetworkId = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.location_alerts_fragment, container, false);
        viewPager = (ViewPager) content.findViewById(R.id.viewPager);
        TabLayout tabs = (TabLayout) content.findViewById(R.id.tabs);
        pagerAdapter = new LocationAlertsPagerAdapter((MainActivity) getActivity(), this);
        viewPager.setAdapter(pagerAdapter);
        // The pager's own state saving is off; the tab is restored from lastTabNumber instead.
        viewPager.setSaveEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                lastTabNumber = position;
                showDefaultToolbar();
                // Any page change leaves edit mode. It also clears the DELETE marks of the area
                // adapter (page 0) or the geo-reminder adapter (page 2); page 1 has no marks to
                // clear.
                switch (position) {
                    case 0:
                        pagerAdapter.getAreaAdapter().resetStates();
                        break;
                    case 1:
                        break;
                    case 2:
                        pagerAdapter.getGeoReminderAdapter().resetStates();
                        break;
                }
            }
        });
        tabs.setupWithViewPager(viewPager);
        // With fewer than two pages the tab strip is hidden.
        if (pagerAdapter.getCount() < 2) {
            tabs.setVisibility(View.GONE);
        }

        // Each registration here is matched by a removal in onDestroyView, with the fragment
        // itself as the listener.
        areaManager.addItemListener(this);
        areaManager.addSyncListener(this);
        circleManager.addItemListener(this);
        sessionManager.addUserListener(this);

        // The same compact, non-auto-dismissing dialog as in the base class. Building it here
        // means the base's null check in onViewCreated then skips it.
        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(getActivity()).setIconResId(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false)
                    .build();
        }

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        areaManager.removeItemListener(this);
        areaManager.removeSyncListener(this);
        circleManager.removeItemListener(this);
        sessionManager.removeUserListener(this);
        // The popular-places subscription made in updateToolbar is also ended with the view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Both show methods set editMode along with the overlay, so getToolbarConfig rebuilds the same
     * toolbar later.
     */
    final void showDefaultToolbar() {
        ToolbarButtonConfig config = buildDefaultToolbar();
        navigationHost.showOverlay(config);
        editMode = false;
    }

    private void showDeleteToolbar() {
        DeleteToolbar config = buildDeleteToolbar();
        navigationHost.showOverlay(config);
        editMode = true;
    }

    @Override
    public final String getTitle() {
        return AppUtils.getResourceString(R.string.places);
    }

    /**
     * Rebuilds whichever toolbar matches editMode, so the host gets the same overlay the fragment
     * last showed.
     */
    @Override
    public final FlagsBase getToolbarConfig() {
        if (!editMode) {
            return buildDefaultToolbar();
        } else {
            return buildDeleteToolbar();
        }
    }

    private DeleteToolbar buildDeleteToolbar() {
        return new DeleteToolbarBuilder().setTitle(getString(R.string.cancel))
                .setSubtitle(getString(R.string.delete))
                .setPrimaryClickListener(this)
                .setSecondaryClickListener(this)
                .build();
    }

    private ToolbarButtonConfig buildDefaultToolbar() {
        return new ToolbarButtonConfigBuilder().setType(
                isMenuNavigation ? ToolbarButtonType.MENU : ToolbarButtonType.BACK)
                .setTitle(AppUtils.getResourceString(R.string.places))
                .build();
    }

    private void showNoFamilyScreen(String reasonText) {
        NoFamilyFragment noFamily = NoFamilyFragment.newInstance(getString(R.string.new_alert), reasonText);
        navigationHost.addFragment(noFamily);
    }

    /**
     * first_action leaves edit mode and clears every DELETE mark. second_action sends the marked
     * areas of the current tab to saveAreasAsync with this as the callback, and the progress
     * dialog stays up until onLoaded or onError dismisses it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_action:
                showDefaultToolbar();
                pagerAdapter.getAreaAdapter().resetStates();
                pagerAdapter.getGeoReminderAdapter().resetStates();
                break;
            case R.id.second_action:
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        AreaListAdapter areaListAdapter = pagerAdapter.getAreaAdapter();
                        List<AreaItem> listToDelete = new ArrayList<>();
                        // Only areas in DELETE state are collected. If none are marked, an empty
                        // list is still sent.
                        for (int i = 0; i < areaListAdapter.getCount(); i++) {
                            AreaItem areaItem = areaListAdapter.getItem(i);
                            if (areaItem.getState() == AreaItem.State.DELETE) {
                                listToDelete.add(areaItem);
                            }
                        }
                        areaManager.saveAreasAsync(listToDelete, this);
                        progressDialog.show();
                        break;
                    // The popular-places tab has no delete action.
                    case 1:
                        break;
                    case 2:
                        List<AreaItem> areaItems = pagerAdapter.getGeoReminderAdapter().getDeletedAreas();
                        areaManager.saveAreasAsync(areaItems, this);
                        progressDialog.show();
                        break;
                }
                break;
        }
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        // Each call subscribes again; an earlier subscription is unsubscribed before its handle is
        // overwritten.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Each emission replaces the most-visited list with only the places this user does not
        // own. For example, an emission of three places where one is owned leaves two rows.
        subscription = popularPlaceManager.getPlacesSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newOrUpdatedPlaces -> {
                    MostVisitedPlacesAdapter adapter = pagerAdapter.getMostVisitedAdapter();
                    List<PopularPlace> notOwnedPlaces = new ArrayList<>();
                    // The cast assumes the subject emits a List of PopularPlace.
                    for (PopularPlace place : (List<PopularPlace>) newOrUpdatedPlaces) {
                        if (!place.isOwner()) {
                            notOwnedPlaces.add(place);
                        }
                    }
                    adapter.updatePlaces(notOwnedPlaces);
                });

        // A requested popular place switches to tab 1 and scrolls to its area if one is found.
        // Otherwise the last tab is restored. Both branches wait 300 ms on the handler before
        // changing the tab.
        if (popularPlaceNetworkId != -1) {
            AreaItem area = areaManager.findByNetworkId(popularPlaceNetworkId);
            new StringBuilder("scrollToPopularPlaceIfPossible ").append(area);
            CrashLogger.logDebug(TAG);
            handler.postDelayed(() -> {
                viewPager.setCurrentItem(1);
                if (area != null) {
                    pagerAdapter.getMostVisitedAdapter().scrollToPlace(area);
                }
            }, 300);
        } else {
            // Local copy so the delayed lambda uses the tab recorded at this moment, even if a
            // page change updates the field during the 300 ms.
            int lastTabNumber = this.lastTabNumber;
            CrashLogger.logDebug(TAG);
            handler.postDelayed(() -> viewPager.setCurrentItem(lastTabNumber), 300);
        }
        // Reapplies the overlay that matches the current editMode after super.updateToolbar.
        if (!editMode) {
            showDefaultToolbar();
        } else {
            showDeleteToolbar();
        }

        // Starts a fresh server load on every call. This subscriber only logs the outcome and does
        // not touch any adapter.
        popularPlaceManager.loadPopularPlacesFromServer((Long) null)
                .subscribe(savedPlaces -> logSavedPlaces(),
                        error -> Timber.e(error, "Problem to load or save popular places"));
    }

    static final void logSavedPlaces() {
        Timber.d("${savedPlaces.size} places were saved");
    }

    /**
     * Looks up the area by network id and pushes the new schedule into the pager. An unknown id is
     * ignored.
     */
    public final void updateAreaSchedule(long areaNetworkId, ScheduleSetting scheduleSetting) {
        AreaItem areaItem = areaManager.findByNetworkId(areaNetworkId);
        if (areaItem != null) {
            areaItem.updateScheduleSetting(scheduleSetting);
            pagerAdapter.onAreaSelected(areaItem);
        }
    }

    /**
     * Same as updateAreaSchedule, but for a popular place looked up in the popular-places manager.
     */
    public final void updatePopularPlaceSchedule(long popularPlaceNetworkId,
                                                 ScheduleSetting scheduleSetting) {
        PopularPlace popularPlace = popularPlaceManager.getPlaceById(popularPlaceNetworkId);
        if (popularPlace != null) {
            popularPlace.updateScheduleSetting(scheduleSetting);
            pagerAdapter.onPopularPlaceSelected(popularPlace);
        }
    }

    /**
     * In edit mode the call leaves edit mode and returns true. Otherwise it returns false and
     * changes nothing.
     */
    @Override
    public final boolean shouldShowDrawer() {
        if (editMode) {
            showDefaultToolbar();
            return true;
        }
        return false;
    }

    /**
     * In edit mode a tap flips the area between NORMAL and DELETE; other states are left as they
     * are. Outside edit mode it opens the area schedule, or the no-family screen when the user has
     * no shared circle.
     */
    private void toggleAreaSelection(AreaItem areaItem) {
        if (editMode) {
            if (areaItem.getState() == AreaItem.State.NORMAL) {
                areaItem.setState(AreaItem.State.DELETE);
            } else if (areaItem.getState() == AreaItem.State.DELETE) {
                areaItem.setState(AreaItem.State.NORMAL);
            }
            pagerAdapter.getAreaAdapter().notifyDataSetChanged();
            AreaListAdapter areaListAdapter = pagerAdapter.getAreaAdapter();
            // Becomes true as soon as one area on tab 0 is marked DELETE; if none is marked, the
            // delete toolbar is closed. For example, marks on the areas at index 2 and 5 stop the
            // loop at 2 and keep the delete toolbar.
            boolean allSelected = false;
            for (int i = 0; i < areaListAdapter.getCount(); i++) {
                AreaItem aItem = areaListAdapter.getItem(i);
                if (aItem.getState() == AreaItem.State.DELETE) {
                    allSelected = true;
                    break;
                }
            }
            if (!allSelected) {
                showDefaultToolbar();
            }
        } else {
            if (sessionManager.hasSharedCircle()) {
                openAreaSchedule(areaItem);
            } else {
                showNoFamilyScreen(getString(R.string.need_to_have_family_to_edit_alert));
            }
        }
    }

    /**
     * Registered with both the area and circle controllers, so it receives both kinds of lists. It
     * runs on the handler and does nothing once the fragment is detached.
     */
    @Override
    public final void onItemsChanged(List items, Bundle data) {
        handler.post(() -> {
            if (isAdded()) {
                CircleItem circleItem = circleManager.getActiveCircle();
                AreaListAdapter areaAdapter = pagerAdapter.getAreaAdapter();
                // Without an active circle the area list is emptied, whichever list changed.
                if (circleItem == null) {
                    areaAdapter.clear();
                    pagerAdapter.updateAlertsVisibility();
                    return;
                }
                // Only the first element is checked to tell area lists from other item lists; an
                // empty list is skipped.
                if (!items.isEmpty() && items.get(0) instanceof AreaItem) {
                    List<AreaItem> areaItems = new ArrayList<>();
                    for (AreaItem item : (List<AreaItem>) items) {
                        // Keeps only areas this user owns that are not deleted and not generated
                        // from a popular place.
                        if (item.isOwner() && !item.isDeleted() && !item.isGeneratedFromPopularPlace()) {
                            areaItems.add(item);
                        }
                    }
                    areaAdapter.addAll(areaItems);
                    areaAdapter.notifyDataSetChanged();
                    pagerAdapter.updateAlertsVisibility();
                }
            }
        });
    }

    /**
     * Success callback of saveAreasAsync. The tab showing when the result arrives decides which
     * adapter drops the saved areas, and the dialog is dismissed in every case while the fragment
     * is attached.
     */
    @Override
    public final void onLoaded(List<AreaItem> items) {
        handler.post(() -> {
            if (isAdded()) {
                showDefaultToolbar();
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        AreaListAdapter areaAdapter = pagerAdapter.getAreaAdapter();
                        for (AreaItem areaItem : items) {
                            areaAdapter.remove(areaItem);
                        }
                        areaAdapter.notifyDataSetChanged();
                        pagerAdapter.updateAlertsVisibility();
                        break;
                    case 1:
                        break;
                    case 2:
                        pagerAdapter.getGeoReminderAdapter().removeAreas(items);
                        pagerAdapter.updateGeoReminderVisibility();
                        break;
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Error callback of the area save. It dismisses the dialog and shows the message for 2500 ms,
     * but only while the fragment is attached and its page is selected.
     */
    @Override
    public final void onError(final String message) {
        handler.post(() -> {

                    if (isAdded() && isPageSelected()) {
                        progressDialog.dismiss();
                        SnackbarHelper.showMessage(getActivity(), message, 2500, NoticeType.ERROR);
                    }
                }
        );
    }

    @Override
    public final void onError(int i, String s, Bundle bundle) {
    }

    @Override
    public final void onResult(String s, Bundle bundle) {
    }

    /**
     * Shows the no-connection warning for 2500 ms, under the same attached-and-selected condition
     * as onError.
     */
    @Override
    public final void onSuccess(Bundle data) {
        handler.post(() -> {

                    if (isAdded() && isPageSelected()) {
                        progressDialog.dismiss();
                        SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                    }
                }
        );
    }

    /**
     * A long press takes the same path as a tap.
     */
    public final void onAreaItemLongPress(AreaItem someArea) {
        toggleAreaSelection(someArea);
    }

    @Override
    public final void onSyncFinished(Bundle data) {
    }

    /**
     * Outside edit mode this enters edit mode and marks the area for deletion at once. Inside edit
     * mode it flips the area between NORMAL and DELETE. Only the area adapter is refreshed.
     */
    public final void markAreaForDelete(AreaItem someArea) {
        if (editMode) {
            if (someArea.getState() == AreaItem.State.NORMAL) {
                someArea.setState(AreaItem.State.DELETE);
            } else if (someArea.getState() == AreaItem.State.DELETE) {
                someArea.setState(AreaItem.State.NORMAL);
            }
        } else {
            showDeleteToolbar();
            someArea.setState(AreaItem.State.DELETE);
        }
        pagerAdapter.getAreaAdapter().notifyDataSetChanged();
    }

    /**
     * Needs a shared circle and a free area slot, otherwise it shows the no-family screen or the
     * upgrade dialog. The new-area editor gets the current user's last known location as a LatLng,
     * or null when none is known.
     */
    public final void addAlert() {
        Analytics.logEventWithParam("tapped Add Alert", "From where", "from alerts");
        if (sessionManager.hasSharedCircle()) {
            if (areaManager.canAddArea()) {
                UserManager userManager = ControllersProvider.getInstance().getUserController();
                LocationItem locationItem = ControllersProvider.getInstance().getLocationController().getLocationForUser(
                        userManager.getCurrentUser().getNetworkId());
                LatLng currentLatLng = null;
                if (locationItem != null) {
                    currentLatLng = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());
                }
                navigationHost.addFragment(EditAreaPlaceFragment.newInstance(null, false, currentLatLng));
            } else {
                AppUtils.showUpgradeDialog(activity, StringUtils2.getStringWithCount(getContext(),
                        R.string.need_upgrade_to_premium_dialog_text_areas),
                        DialogButtons.UPGRADE);
            }
        } else {
            showNoFamilyScreen(getString(R.string.need_to_have_family_to_create_alert));
        }
    }

    /**
     * The most-visited adapter is the one the base class redraws after a failed popular-place
     * toggle.
     */
    @Override
    final MostVisitedPlacesAdapter getPlacesAdapter() {
        return pagerAdapter.getMostVisitedAdapter();
    }

    @Override
    final void refreshAdapter() {
        pagerAdapter.getMostVisitedAdapter().notifyDataSetChanged();
        pagerAdapter.getAreaAdapter().notifyDataSetChanged();
    }

    /**
     * Both area-toggle callbacks reuse the optimistic switchArea path.
     */
    @Override
    public final void onAreaSelected(AreaItem areaItem, boolean activationRequired) {
        switchArea(areaItem, activationRequired);
    }

    @Override
    public final void onAreaStateChanged(AreaItem areaItem, boolean activationRequired) {
        switchArea(areaItem, activationRequired);
    }

    /**
     * Same marking rules as markAreaForDelete, but only the geo-reminder adapter is refreshed.
     */
    @Override
    public final void onAreaSelected(AreaItem areaItem) {
        if (editMode) {
            if (areaItem.getState() == AreaItem.State.NORMAL) {
                areaItem.setState(AreaItem.State.DELETE);
            } else if (areaItem.getState() == AreaItem.State.DELETE) {
                areaItem.setState(AreaItem.State.NORMAL);
            }
        } else {
            showDeleteToolbar();
            areaItem.setState(AreaItem.State.DELETE);
        }
        pagerAdapter.getGeoReminderAdapter().notifyDataSetChanged();
    }

    /**
     * A popular place opens its schedule, and an area follows the rules of toggleAreaSelection.
     * Any other type is ignored.
     */
    @Override
    public final void onPlaceClick(PlaceItem placeItem) {
        if (placeItem instanceof PopularPlace) {
            openPlaceSchedule(placeItem);
        } else if (placeItem instanceof AreaItem) {
            AreaItem areaItem = (AreaItem) placeItem;
            toggleAreaSelection(areaItem);
        }
    }

    /**
     * Overrides the base version so that only areas are switched here. A popular-place toggle on
     * this screen sends no request.
     */
    @Override
    public final void onPlaceToggled(PlaceItem placeItem, boolean activationRequired) {
        if (placeItem instanceof AreaItem) {
            switchArea((AreaItem) placeItem, activationRequired);
        }
    }

    /**
     * On each user-state load the owned areas with devices are fetched again. They are handed to
     * the pager only if the fragment is still attached.
     */
    @Override
    public final void onLoaded(Map<Long, UserState> map) {
        areaManager.getOwnedAreasWithDevices().subscribe(areaItems -> {
            if (isAdded()) {
                pagerAdapter.setAreas(areaItems);
            }
        });
    }

}

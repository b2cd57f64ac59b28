/*
 * Lets the user choose which circles a check-in is shared with, then sends the check-in.
 * newInstance stores the LocationItem in the arguments. onCreate reads it back and takes the last
 * check-in's circle ids, filtered through circleManager. onCreateView lists the current user's
 * circles, preselects those ids (or every circle when none remain) and registers this fragment
 * with the check-in and circle managers until onDestroyView. The toolbar's Done button adds the
 * checked ids to the item and calls sendCheckin while a loading dialog shows. On success the ids
 * are saved and the screen switches to the family screen.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.pelrora.mfamily.chat.CircleItemListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.LocationItemListener;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.CircleCheckAdapter;
import com.pelrora.mfamily.ui.adapters.CircleSelectionListener;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.List;
import java.util.Set;

public class ShareCheckinFragment extends MvpCompatTitleFragment
        implements ItemListener, SyncListener, CircleItemListener, CircleSelectionListener {

    /**
     * The check-in being shared, read from the arguments. getParcelable returns null when the key
     * is absent, and then Done does nothing after the selection check.
     */
    LocationItem locationItem;

    CircleCheckAdapter circleAdapter;

    /**
     * Seeds the adapter's selection. It is computed once in onCreate, and null or empty means
     * every circle starts checked.
     */
    private Set<Long> selectedCircleIds;
    /**
     * The three controllers are fetched from ControllersProvider when the fragment object is
     * constructed, before any lifecycle call.
     */
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

    LocationController checkInManager = ControllersProvider.getInstance().getLocationController();

    UserManager sessionManager = ControllersProvider.getInstance().getUserController();

    @Override
    public final String getTitle() {
        return AppUtils.getResourceString(R.string.checkin_title);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setSubtitle(getString(R.string.done))
                .setBordered(true)
                .setSecondaryClickListener(v -> {
                    // An empty selection is refused with an error snackbar, so sendCheckin is
                    // never called without a circle.
                    if (circleAdapter.getSelectedIds().isEmpty()) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.set_on_at_least_one_switcher),
                                2500, NoticeType.ERROR);
                        return;
                    }
                    // A showing loading dialog means a request is already out, so repeated taps
                    // don't send a second check-in.
                    if (!loadingDialog.isShowing() && locationItem != null) {
                        loadingDialog.show();
                        locationItem.addCircleIds(circleAdapter.getSelectedIds());
                        checkInManager.sendCheckin(locationItem, new LocationItemListener() {
                            @Override
                            public final void onLocationItem(LocationItem checkIn) {
                                // The Flurry event is logged on every success. The UI steps run on
                                // the handler and only while this page is still selected.
                                FlurryAgent.logEvent("Check In Successful ");
                                handler.post(() -> {
                                    if (isPageSelected()) {
                                        Analytics.logEventEverywhere("checked-in");
                                        loadingDialog.dismiss();
                                        SnackbarHelper.showMessage(activity, getString(R.string.successful_checkin), 2500, NoticeType.INFO);
                                        // The saved ids become the preselection the next time this
                                        // screen opens, through onCreate.
                                        AppPreferences.setLastCheckInCircleIds(checkIn.getCircleIds());
                                        navigationHost.switchScreen(Screen.MY_FAMILY, false);
                                    }
                                });
                            }

                            @Override
                            public final void onError(String errorMessage) {
                                // Selection is checked before posting, so an error that arrives
                                // while the page is off-screen posts nothing.
                                if (isPageSelected()) {
                                    handler.post(new ShareCheckinDismissRunnable(ShareCheckinFragment.this, errorMessage));
                                }
                            }
                        });
                    }
                })
                .setType(ToolbarButtonType.BACK)
                .setTitle(AppUtils.getResourceString(R.string.checkin_title))
                .build();
    }

    AutoDismissDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the item under the same key that newInstance wrote it to.
        locationItem = getArguments().getParcelable("LOCATION_ITEM");
        selectedCircleIds = circleManager.filterMyCircleIds(AppPreferences.getLastCheckInCircleIds());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_check_in, container, false);

        RecyclerView shareCheckInList = (RecyclerView) view.findViewById(R.id.share_check_in_list);
        shareCheckInList.setLayoutManager(new LinearLayoutManager(context));
        shareCheckInList.addItemDecoration(new DividerItemDecoration(context, R.drawable.grey_list_divider));
        // The adapter receives the circles matching the current user's circle ids, and this
        // fragment as its selection listener.
        circleAdapter = new CircleCheckAdapter(context, circleManager.getCirclesByIds(sessionManager.getCurrentUser().getCircles()), this);
        // The previous check-in's circles are preselected when any remain. Otherwise every circle
        // starts checked.
        if (selectedCircleIds != null && !selectedCircleIds.isEmpty()) {
            circleAdapter.addSelectedIds(selectedCircleIds);
        } else {
            circleAdapter.selectAll();
        }
        shareCheckInList.setAdapter(circleAdapter);

        // Built once and reused by later views, because the field survives onDestroyView.
        if (loadingDialog == null) {
            loadingDialog = new TimedDialogBuilder(getActivity())
                    .setIconResId(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false)
                    .build();
        }
        // Listeners added here are removed in onDestroyView, so the managers call back only while
        // this view exists.
        checkInManager.addSyncListener(this);
        circleManager.addItemListener(this);
        circleManager.addCircleItemListener((CircleItemListener) this);

        return view;
    }

    @Override
    public final void onItemsChanged(List items, Bundle extraData) {
        if (isPageSelected()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    circleAdapter.updateCircles(circleManager.getCirclesByIds(sessionManager.getCurrentUser().getCircles()));
                }
            });
        }
    }

    @Override
    public final void onCircleSelected(final CircleItem circle) {
        if (isPageSelected()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    circleAdapter.removeCircle(circle.getNetworkId());
                }
            });
        }
    }

    /**
     * Left empty: a finished sync needs no action on this screen.
     */
    @Override
    public final void onSyncFinished(Bundle extraData) {

    }

    /**
     * A sync callback from checkInManager. It dismisses the loading dialog and, if the fragment is
     * still added, shows a warning snackbar. It is skipped when the page isn't selected.
     */
    @Override
    public final void onSuccess(Bundle extraData) {
        if (isPageSelected()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    loadingDialog.dismiss();
                    if (isAdded()) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                    }
                }
            });
        }
    }

    /**
     * Left empty: sync errors change nothing here.
     */
    @Override
    public final void onError(int errorCode, String errorMessage, Bundle extraData) {

    }

    @Override
    public final void onSelectionChanged() {
    }

    /**
     * The item travels in the fragment arguments, which Android restores when it recreates the
     * fragment.
     */
    public static ShareCheckinFragment newInstance(LocationItem locationItem) {
        ShareCheckinFragment fragment = new ShareCheckinFragment();
        Bundle args = new Bundle();
        args.putParcelable("LOCATION_ITEM", locationItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        circleManager.removeItemListener(this);
        checkInManager.removeSyncListener(this);
        circleManager.removeCircleItemListener((CircleItemListener) this);
    }
}

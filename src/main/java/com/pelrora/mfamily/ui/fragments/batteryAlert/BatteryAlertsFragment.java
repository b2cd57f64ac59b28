/*
 * Shows battery-alert settings per user, with a row of circle buttons that filters the list and an
 * empty view whose action asks the presenter for the current user's circles. The fragment renders
 * and forwards: button taps and switch toggles go to BatteryAlertPresenter, and the presenter
 * calls back through the CircleSettingsView methods to fill the circle row and the user list.
 * Loading starts in updateToolbar, which uses the views found in onViewCreated, so those must
 * exist first. showCircle logs an analytics event and, for a non-null circle, opens the invite
 * screen.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.views.CircleSettingsView;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.circles.ButtonStyle;
import com.pelrora.mfamily.ui.circles.CircleButtons;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.NoDisplayedDataView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class BatteryAlertsFragment extends TitledFragment implements CircleSettingsView {

    public static final String LOG_TAG = "BatteryAlertsFragment";

    /**
     * Created in showCircleSelection and read by the circle-button handlers, which turn it off
     * when a single circle is picked.
     */
    private Button allCirclesButton;
    private View progressContainer;
    private View contentView;
    private NoDisplayedDataView noDataView;
    private FlowLayout circleLayout;
    /**
     * Built in onViewCreated; showSettingsList and showNotificationSettings pass data to it.
     */
    private UserAlertsAdapter userAdapter;

    public static BatteryAlertsFragment newInstance() {
        return new BatteryAlertsFragment();
    }

    @Override
    public com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        // Every place that forwards events casts getPresenter() to BatteryAlertPresenter, so the
        // type returned here has to match those casts.
        return new BatteryAlertPresenter();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Title
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final String getTitle() {
        // The screen title and the toolbar title both come from the battery_alerts string.
        return getString(R.string.battery_alerts);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.MENU)
                .setTitle(getString(R.string.battery_alerts))
                .build();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.battery_alert_fragment, container, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialize(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The same pixel inset is passed for both of the divider decoration's padding arguments.
        int verticalDecorationInset = activity
                .getResources()
                .getDimensionPixelOffset(R.dimen.battery_alert_list_item_divider_left_padding);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(
                        getContext(), R.drawable.grey_list_divider, verticalDecorationInset, verticalDecorationInset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Switch toggles reach the presenter through FragmentAlertToggleListener, which holds this
        // fragment.
        userAdapter = new UserAlertsAdapter(new FragmentAlertToggleListener(this));
        recyclerView.setAdapter(userAdapter);
    }

    private void initialize(final View view) {
        circleLayout = (FlowLayout) view.findViewById(R.id.flow_layout_circle_list);
        progressContainer = view.findViewById(R.id.progress_bar_container);
        contentView = view.findViewById(R.id.content);
        noDataView = (NoDisplayedDataView) view.findViewById(R.id.no_alerts);
        noDataView.setActionClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                ((BatteryAlertPresenter) getPresenter()).showCurrentUserCircles();
            }
        });
    }

    @Override
    public final void showProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showCircleSelection(List<CircleItem> circles, List<Long> enabledCircles, boolean isReversed) {
        // The row is rebuilt from scratch on each call, so repeated calls do not pile up buttons;
        // an empty circle list leaves it empty and no all-circles button is made.
        circleLayout.removeAllViews();
        if (!circles.isEmpty()) {
            allCirclesButton = CircleButtons.createButton(activity, (view) -> {
                // The all-circles button acts as an exclusive toggle: turning it on deselects
                // every child of the row, itself included, before its own state is set.
                boolean selected = !view.isSelected();
                if (selected) {
                    for (int i = 0; i < circleLayout.getChildCount(); i++) {
                        circleLayout.getChildAt(i).setSelected(false);
                    }
                }
                // Set after the loop, because the loop has also cleared this button.
                allCirclesButton.setSelected(selected);
                ((BatteryAlertPresenter) getPresenter()).resetCircleSelection(selected);
            }, new ButtonStyle(R.color.accent, R.color.general1, R.dimen.battery_circle_button_corner_radius));
            circleLayout.addView(allCirclesButton);
            // Its starting state comes from isReversed, not from enabledCircles.
            allCirclesButton.setSelected(isReversed);

            for (CircleItem circleItem : circles) {
                Button circleButton = CircleButtons.createButton(
                        activity,
                        circleItem.getName(),
                        circleItem,
                        (view) -> {
                            // Picking one circle turns the all-circles button off and enables that
                            // circle; unpicking only disables that circle and leaves the
                            // all-circles button as it is.
                            boolean isSelected = !view.isSelected();
                            view.setSelected(isSelected);
                            // The tag set below holds the circle's network id as a Long, which is
                            // unboxed here.
                            long circleId = (Long) view.getTag();
                            if (isSelected) {
                                allCirclesButton.setSelected(false);
                                ((BatteryAlertPresenter) getPresenter()).enableCircle(circleId);
                            } else {
                                ((BatteryAlertPresenter) getPresenter()).disableCircle(circleId);
                            }
                        },
                        new ButtonStyle(R.color.accent, R.color.general1, R.dimen.battery_circle_button_corner_radius));
                // The network id is kept on the button so the shared click handler knows which
                // circle was tapped.
                circleButton.setTag(Long.valueOf(circleItem.getNetworkId()));
                circleLayout.addView(circleButton);
                // Buttons are only ever deselected here; a circle whose id is in enabledCircles
                // keeps whatever state createButton gave it.
                if (!enabledCircles.contains(circleItem.getNetworkId())) {
                    circleButton.setSelected(false);
                }
            }
        }
    }

    @Override
    public final void hideProgress() {
        contentView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showSettingsList(List<UserNotificationSettings> settings, List<CircleItem> circles) {
        // The adapter compares this list with its current rows and notifies removals and
        // insertions one by one, instead of replacing the list.
        userAdapter.setData(settings, circles);
    }

    @Override
    public final void showCircle(CircleItem circle) {
        // The analytics event is sent before the null check, so it is logged even when no circle
        // is given.
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("From where", "from Battery Alerts");
        Localytics.tagEvent("tapped Invite Now", eventValues);
        if (circle != null) {
            navigationHost.addFragment(InviteTypesFragment.newInstance(circle));
        }
    }

    @Override
    public final void updateToolbar() {
        // Each toolbar update makes the progress container visible and asks the presenter to
        // reload the settings.
        super.updateToolbar();
        progressContainer.setVisibility(View.VISIBLE);
        ((BatteryAlertPresenter) getPresenter()).loadSettings();
    }

    @Override
    public final void showNotificationSettings(UserNotificationSettings settings) {
        // Only the matching row's battery-alert flag is copied into the adapter's data.
        userAdapter.updateSetting(settings);
    }
}

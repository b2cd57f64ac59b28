/*
 * Runs the battery alerts screen. Once the view exists, it binds a divided settings list to a
 * NotificationSettingsAdapter, shows a progress indicator and asks the presenter to load data.
 * Results come back through the view callbacks. showCircles builds a flow of toggle buttons, one
 * for everyone and one per circle, and each tap feeds the presenter's selection state.
 * showSettings fills the adapter, and showNoContent swaps the content for the empty view. Setting
 * edits from the adapter and taps on the invite link are passed back to the presenter, and
 * openInvite logs an analytics event and may open the invite flow.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.presenters.BatteryAlertsPresenter;
import com.pelrora.mfamily.views.BatteryAlertsView;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;
import com.pelrora.mfamily.ui.adapters.NotificationSettingsAdapter;
import com.pelrora.mfamily.ui.adapters.NotificationSettingsListener;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.buttons.ButtonFactory;
import com.pelrora.mfamily.ui.views.DialogButtonListener;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class BatteryAlertsFragment extends TitledFragment implements BatteryAlertsView, NotificationSettingsListener {
    public static final String TAG = BatteryAlertsFragment.class.getSimpleName();
    FlowLayout circleListLayout;
    Button allUsersButton;
    private View progressBarContainer, contentView, noContentView;

    private NotificationSettingsAdapter settingsAdapter;

    @Override
    public final MvpPresenter createPresenter() {
        return new BatteryAlertsPresenter();
    }

    public static BatteryAlertsFragment newInstance() {
        return new BatteryAlertsFragment();
    }

    @Override
    public final String getTitle() {
        return getString(R.string.battery_alerts);
    }

    @Override
    public final ToolbarConfig createActionBar() {
        return new ToolbarBuilder()
                .setNavigationButton(ToolbarType.MENU)
                .setTitle(getString(R.string.battery_alerts))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.battery_alert_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        final RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        // Left inset for each divider, taken from a dimension resource so the dividers line up
        // with the list item content.
        final int padding = activity.getResources().getDimensionPixelOffset(R.dimen.battery_alert_list_item_divider_left_padding);

        list.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.grey_list_divider, padding));

        list.setLayoutManager(new LinearLayoutManager(activity));

        circleListLayout = (FlowLayout) root.findViewById(R.id.flow_layout_circle_list);
        progressBarContainer = root.findViewById(R.id.progress_bar_container);
        contentView = root.findViewById(R.id.content);
        noContentView = root.findViewById(R.id.no_content);
        // Invite taps only reach the presenter, which decides whether and where to call
        // openInvite.
        root.findViewById(R.id.invite_users).setOnClickListener(new DialogButtonListener() {
            @Override
            public final void onButtonClick(View v) {
                ((BatteryAlertsPresenter) getPresenter()).inviteUsers();
            }
        });
        // The adapter gets this fragment as its listener, so setting changes come back through
        // updateSetting.
        settingsAdapter = new NotificationSettingsAdapter(this);

        list.setAdapter(settingsAdapter);

        // The progress indicator is shown before loading starts, and hideProgress is the matching
        // call that hides it. All fields are bound before loadData so that any view callback the
        // load triggers can use them.
        progressBarContainer.setVisibility(View.VISIBLE);

        ((BatteryAlertsPresenter) getPresenter()).loadData();
    }

    @Override
    public final void onScreenShown() {
        super.onScreenShown();
    }

    @Override
    public final void hideProgress() {
        progressBarContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showCircles(List<CircleItem> circles) {
        // With an empty list, no buttons are added at all, not even the one for everyone.
        if (!circles.isEmpty()) {
            allUsersButton = ButtonFactory.createAllButton(activity, false, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The new state is the opposite of the tapped button's current state.
                    final boolean isSelected = !v.isSelected();
                    // Choosing everyone clears the single circle choices
                    if (isSelected) {
                        for (int i = 0; i < circleListLayout.getChildCount(); i++) {
                            final View child = circleListLayout.getChildAt(i);
                            child.setSelected(false);
                        }
                    }
                    // allUsersButton is itself a child of circleListLayout, so the loop above
                    // clears it too. Setting its state afterwards restores it.
                    allUsersButton.setSelected(isSelected);
                    ((BatteryAlertsPresenter) getPresenter()).setAllUsersSelected(isSelected);
                }
            });
            circleListLayout.addView(allUsersButton);

            for (CircleItem circleItem : circles) {
                final Button circleButton = ButtonFactory.createCircleButton(activity, circleItem.getName(), circleItem, true, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        final boolean isSelected = !v.isSelected();
                        v.setSelected(isSelected);
                        // Reads back the network id that was stored as this button's tag when it
                        // was created, cast to Long.
                        final Long circleId = (Long) v.getTag();

                        // Choosing a single circle turns off the everyone button, which mirrors
                        // the everyone handler clearing all circles. Deselecting a circle leaves
                        // the everyone button as it is.
                        if (isSelected) {
                            allUsersButton.setSelected(false);
                            ((BatteryAlertsPresenter) getPresenter()).selectCircle(circleId);
                        } else {
                            ((BatteryAlertsPresenter) getPresenter()).deselectCircle(circleId);
                        }
                    }
                });
                circleButton.setTag(circleItem.getNetworkId());
                circleListLayout.addView(circleButton);
            }
        }
    }

    @Override
    public final void showNoContent() {
        contentView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showSettings(List<UserNotificationSettings> notificationSettings, List<CircleItem> circleList) {
        settingsAdapter.setData(notificationSettings, circleList);
    }

    @Override
    public final void openInvite(CircleItem circle) {
        Map<String, String> args = new HashMap<>();
        // The analytics event is tagged on every call, even when no circle is given and no
        // navigation follows.
        args.put("From where", "from Battery Alerts");
        Localytics.tagEvent("tapped Invite Now", args);

        // Only a non-null circle opens the invite type chooser for that circle.
        if (circle != null) {
            router.navigateTo(InviteTypesFragment.newInstance(circle));
        }
    }

    @Override
    public final void updateSetting(NotificationSettingItem setting) {
        ((BatteryAlertsPresenter) getPresenter()).saveSetting(setting);
    }
}

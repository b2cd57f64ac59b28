/*
 * Shows a place's schedule as a list of users and devices, and opens that user's or device's
 * schedule when a row is tapped. A filter bar offers the area's own label plus one filter per
 * circle from getMyCircles. newInstanceFrom puts the area, the editable flag and the origin in the
 * arguments. areaItem, isViewMode and inProgress are inherited. The toolbar's secondary button
 * reads Edit place in view mode and Save otherwise, and one listener picks editPlace or
 * saveSchedule from the mode at tap time. onScheduleSettingChanged applies a changed setting to
 * the area and the list, and forwards it to a LocationAlertsFragment target.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.ScheduleAdapter;
import com.pelrora.mfamily.ui.adapters.ScheduleListener;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.views.FilterView;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.utils.model.filter.CircleFilterItem;
import com.pelrora.mfamily.utils.model.filter.ColorLabelItem;

import java.util.ArrayList;
import java.util.List;

public class UsersScheduleFragment extends AbstractUserScheduleFragment {
    /**
     * Used only in onCirclesLoaded. It may be null, so it is checked there.
     */
    SchedulePagerAdapter scheduleUpdater;
    private ScheduleAdapter scheduleAdapter;

    final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.second_action_text) {
                // Taps are ignored while an operation is in progress, so a second tap can't start
                // a second save or edit.
                if (inProgress) {
                    return;
                }
                if (isViewMode) {
                    editPlace();
                } else {
                    saveSchedule();
                }
            }
        }
    };

    @Override
    protected final void setProgressVisible(boolean show) {
        // Any existing dialog is always dismissed first, so repeated calls never stack progress
        // dialogs. setProgressVisible(false) only clears it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = Dialogs.createProgressDialog(getActivity());
            loadingDialog.show();
        }
    }

    private Dialog loadingDialog;

    public static UsersScheduleFragment newInstance(final AreaItem area) {
        // The default entry point: editable, with no createdFrom value.
        return newInstanceFrom(area, true, null);
    }

    public static UsersScheduleFragment newInstanceFrom(AreaItem area, boolean editable, String createdFrom) {
        UsersScheduleFragment fragment = new UsersScheduleFragment();
        Bundle args = new Bundle();
        args.putParcelable("area", new AreaItem(area));
        args.putBoolean("mode", editable);
        args.putString("createdFrom", createdFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.users_schedule_fragment, container, false);
        RecyclerView list = (RecyclerView) contentView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from the area. Its users come from the filter listener set below.
        scheduleAdapter = new ScheduleAdapter(areaItem);
        list.setAdapter(scheduleAdapter);

        FilterView schedulePagerView = (FilterView) contentView.findViewById(R.id.circle_filter);
        // Each filter change replaces the adapter's users with a new list of the chosen items.
        schedulePagerView.setFilterListener(items -> scheduleAdapter.setUsers(new ArrayList(items)));

        // The filters pick from the users of all circles.
        schedulePagerView.setSelectedValues(ControllersProvider.getInstance().getUserController().findUsers(circleController.getUsersIdsOfAllCircles()));
        // The area's label comes first, drawn in the primary colour, followed by one filter for
        // each circle.
        List filterItems = new ArrayList<>();
        String selected = getString(R.string.selected);
        int primary = getResources().getColor(R.color.primary);
        filterItems.add(new ColorLabelItem(areaItem, selected, primary));
        for (CircleItem circle : circleController.getMyCircles()) {
            filterItems.add(new CircleFilterItem(circle));
        }
        schedulePagerView.addFilters(filterItems);

        // A tap on a row opens the schedule of that device or user.
        scheduleAdapter.setListener(new ScheduleListener() {
            @Override
            public final void onDeviceSelected(DeviceItem device) {
                openDeviceSchedule(device);
            }

            @Override
            public final void onUserSelected(UserItem user) {
                openUserSchedule(user);
            }
        });

        return contentView;
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // Both configurations use the same actionClickListener and differ only in button text.
        // After isViewMode changes, the toolbar has to be rebuilt to relabel the button.
        if (isViewMode) {
            return new ToolbarButtonConfigBuilder()
                    .setType(ToolbarButtonType.BACK)
                    .setTitle(getTitle())
                    .hideLeading()
                    .setBordered(true)
                    .setSubtitle(getString(R.string.edit_place))
                    .setSecondaryClickListener(actionClickListener)
                    .build();
        }
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .hideLeading()
                .setBordered(true)
                .setSubtitle(getString(R.string.save))
                .setSecondaryClickListener(actionClickListener)
                .build();
    }

    public final void onScheduleSettingChanged(ScheduleSetting scheduleSetting, PlaceItem area) {
        // The area is updated before the redraw, so the list shows the new setting.
        areaItem.updateScheduleSetting(scheduleSetting);
        scheduleAdapter.notifyDataSetChanged();
        Fragment fragment = getTargetFragment();
        // The target receives the network id of the passed place, not of areaItem. A target of any
        // other type is left alone.
        if (fragment instanceof LocationAlertsFragment) {
            ((LocationAlertsFragment) fragment).updateAreaSchedule(area.getNetworkId(), scheduleSetting);
        }
    }

    @Override
    protected final void onCirclesLoaded(List<CircleItem> circles) {
        // The superclass handles the circles first. The pager adapter is told to redraw only while
        // the fragment is added.
        super.onCirclesLoaded(circles);
        if (isAdded() && scheduleUpdater != null) {
            scheduleUpdater.notifyDataSetChanged();
        }
    }
}

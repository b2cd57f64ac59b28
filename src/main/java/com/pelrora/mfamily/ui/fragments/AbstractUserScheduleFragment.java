package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the screens that show an area's schedule per user: holds the area from the arguments,
 * the view/edit mode, opens a user's or device's schedule and saves the area.
 */
public abstract class AbstractUserScheduleFragment extends MvpCompatTitleFragment {
    protected AreaItem areaItem;
    protected boolean isViewMode;
    protected boolean inProgress;
    protected final CircleManager circleController = ControllersProvider.getInstance().getCircleController();
    private final AreaController areaController = ControllersProvider.getInstance().getAreaController();
    private Subscription circlesSubscription;

    protected abstract void setProgressVisible(boolean show);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Needs arguments with "area". Without an arguments bundle this throws
        // NullPointerException, and getTitle needs the area to be set.
        areaItem = args.getParcelable("area");
        isViewMode = args.getBoolean("mode");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so circle changes reload the schedule only
        // while the screen is shown.
        circlesSubscription = circleController.observeCircles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScheduleReloadAction(this));
    }

    @Override
    public void onPause() {
        if (circlesSubscription != null) {
            circlesSubscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    public String getTitle() {
        return areaItem.getName();
    }

    final void reload() {
        // Reads the controller's current circles rather than the emitted value.
        onCirclesLoaded(circleController.getMyCircles());
    }

    final void refreshSchedule() {
        reload();
    }

    /**
     * Does nothing by default; subclasses override it to show the circles.
     */
    protected void onCirclesLoaded(List<CircleItem> circles) {
    }

    protected final void editPlace() {
        // The place editor starts at the area's current coordinates.
        navigationHost.addFragment(EditAreaPlaceFragment.newInstance(areaItem, true, new LatLng(areaItem.getLatitude(), areaItem.getLongitude())));
    }

    protected final void saveSchedule() {
        // inProgress stays true until the request ends, and both outcomes clear it.
        inProgress = true;
        setProgressVisible(true);
        // A new place has no server id yet, so it is created; updateArea needs its stored copy.
        (areaItem.getNetworkId() == Long.MIN_VALUE ? areaController.createArea(areaItem).toCompletable() : areaController.updateArea(areaItem))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    inProgress = false;
                    setProgressVisible(false);
                    // On success this leaves for the location alerts screen instead of staying on
                    // the schedule.
                    navigationHost.switchScreen(Screen.LOCATION_ALERTS, true);
                }, throwable -> {
                    inProgress = false;
                    setProgressVisible(false);
                    ErrorHandler.showErrorDialog(getActivity(), throwable);
                });
    }

    protected final void openUserSchedule(UserItem user) {
        ScheduleFragment fragment = ScheduleFragment.Companion.newInstance(areaItem, user.getNetworkId(), isViewMode);
        // Lets ScheduleFragment reach this fragment through getTargetFragment.
        fragment.setTargetFragment(this, 0);
        navigationHost.addFragment(fragment);
    }

    protected final void openDeviceSchedule(DeviceItem device) {
        ScheduleFragment fragment = ScheduleFragment.Companion.newInstance(areaItem, device.getNetworkId(), device, isViewMode);
        fragment.setTargetFragment(this, 0);
        navigationHost.addFragment(fragment);
    }
}

/*
 * Base presenter for editing a place's schedule rules for one user or one device: arrive and leave
 * toggles, an in time and an out window. reloadSchedules reads the stored settings into three
 * TimeOfDay fields and pushes the enabled states and times to the PlacesView. Each setter checks
 * its input, updates those fields, builds a ScheduleSetting and passes it to the abstract
 * applySchedule. Subclasses implement applySchedule, and saveSchedule is the shared helper that
 * marks a setting, stores it on the place and refreshes the view. Changing a time or enabling a
 * window requires areaController.hasOutOrLeaveSchedule(); otherwise the view shows an error.
 */
package com.pelrora.mfamily.placeevents;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.utils.model.TimeOfDay;
import com.pelrora.mfamily.views.PlacesView;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class PlaceSchedulePresenter extends MvpBasePresenter<PlacesView> {

    /**
     * Default hours build 9:00 for arrival and a 17:00 to 18:00 out window, used until stored
     * settings replace them.
     */
    private static final int DEFAULT_ARRIVE_HOUR = 9;
    private static final int DEFAULT_LEAVE_HOUR = 17;
    private static final int DEFAULT_LEAVE_END_HOUR = 18;
    public static final ScheduleCompanion Companion = new ScheduleCompanion((byte) 0);

    private final PlaceItem place;
    /**
     * Owner of the schedules for AREA places, and the user whose nickname is shown for places that
     * are not popular places.
     */
    private final long userId;
    /**
     * Passed unchanged to every TimeOfDay built here.
     */
    private final boolean isEnabled;
    /**
     * When non-empty, settings are read per device instead of per schedule user.
     */
    private final String deviceId;
    private final UserManager userController;
    private final AreaController areaController;
    /**
     * Current window times. The setters accept a leave start only if it is strictly before the
     * leave end, compared in seconds.
     */
    private TimeOfDay arriveTime;
    private TimeOfDay leaveStartTime;
    private TimeOfDay leaveEndTime;

    @NotNull
    public final PlaceItem getPlace() {
        return this.place;
    }

    /**
     * Popular places take the nickname of the place's own user, while other types use this
     * presenter's userId. Returns null when that user is unknown.
     */
    public final String getNickname() {
        final long ownerUserId = Intrinsics.areEqual(this.place.getPlaceType(),
                PlaceItem.PlaceType.POPULAR_PLACE) ? this.place.getUserId() : this.userId;
        final UserItem userItem = this.userController.getUserById(ownerUserId);
        return userItem != null ? userItem.getNickname() : null;
    }

    /**
     * Brackets the update with the loading flag. Each setting drives one view toggle, and IN and
     * OUT settings also replace the stored times. With several settings for one action the last
     * one wins, and with none the defaults or earlier values stay.
     */
    public final void reloadSchedules() {
        PlacesView placesView = getView();
        if (placesView != null) {
            placesView.setPlacesLoading(true);
        }

        Iterable schedules = TextUtils.isEmpty(this.deviceId) ?
                (Iterable)this.place.getScheduleSettingForUser(this.getScheduleUserId()) :
                (Iterable)this.place.getSchedulesSettingsForDevice(this.deviceId);
        Iterator iterator = schedules.iterator();

        while(iterator.hasNext()) {
            ScheduleSetting setting = (ScheduleSetting)iterator.next();
            // The mapping is ARRIVE to setDeleteEnabled, LEAVE to setMapEnabled, IN to
            // setRefreshing and OUT to setEditable. It must match the switch in
            // updateViewForSchedule.
            switch(setting.getAction()) {
            case ARRIVE:
                placesView = this.getView();
                if(placesView != null) {
                    placesView.setDeleteEnabled(setting.isEnabled());
                }
                break;
            case LEAVE:
                placesView = this.getView();
                if(placesView != null) {
                    placesView.setMapEnabled(setting.isEnabled());
                }
                break;
            case IN:
                placesView = this.getView();
                if(placesView != null) {
                    placesView.setRefreshing(setting.isEnabled());
                }

                this.arriveTime = this.createTime(setting.getTimeStart());
                break;
            case OUT:
                placesView = this.getView();
                if(placesView != null) {
                    placesView.setEditable(setting.isEnabled());
                }

                this.leaveStartTime = this.createTime(setting.getTimeStart());
                this.leaveEndTime = this.createTime(setting.getTimeEnd());
            }
        }

        placesView = this.getView();
        if(placesView != null) {
            placesView.showPlaceItem(this.arriveTime);
        }

        placesView = this.getView();
        if(placesView != null) {
            placesView.showPlaceChange(this.leaveStartTime, this.leaveEndTime);
        }

        placesView = this.getView();
        if(placesView != null) {
            placesView.setPlacesLoading(false);
        }
    }

    /**
     * The new time is shown before it is stored and is applied with enabled=true, so editing the
     * time also switches the in rule on.
     */
    public final void setArriveTime(@NotNull TimeOfDay time) {
        if(!this.areaController.hasOutOrLeaveSchedule()) {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.showError();
            }
        } else {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.showPlaceItem(time);
            }

            this.arriveTime = time;
            ScheduleSetting schedule = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.IN, this.arriveTime.toSeconds());
            this.applySchedule(schedule, true);
            this.updateViewForSchedule(schedule, true);
        }
    }

    public final void setLeaveStartTime(@NotNull TimeOfDay time) {
        if(!this.areaController.hasOutOrLeaveSchedule()) {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.showError();
            }
        } else {
            // The window check compares seconds strictly. If start and end both give 64800, the
            // edit is rejected, showProgress is called and no field changes.
            final int leaveStartTime = time.toSeconds();
            final int leaveEndTime = this.leaveEndTime.toSeconds();
            if(leaveStartTime < leaveEndTime) {
                PlacesView placesView = this.getView();
                if(placesView != null) {
                    placesView.showPlaceRemoved(time);
                }

                this.leaveStartTime = time;
                // The setting carries the new start with the unchanged end.
                ScheduleSetting schedule = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.OUT, leaveStartTime, leaveEndTime);
                this.applySchedule(schedule, true);
                this.updateViewForSchedule(schedule, true);
            } else {
                PlacesView placesView = this.getView();
                if(placesView != null) {
                    placesView.showProgress();
                }
            }

        }
    }

    public final void setLeaveEndTime(@NotNull TimeOfDay time) {
        if(!this.areaController.hasOutOrLeaveSchedule()) {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.showError();
            }
        } else {
            // This mirrors setLeaveStartTime: the new end must be strictly after the current
            // start, and a rejected edit changes nothing.
            final int leaveStartTime = this.leaveStartTime.toSeconds();
            final int leaveEndTime = time.toSeconds();
            if(leaveStartTime < leaveEndTime) {
                PlacesView placesView = this.getView();
                if(placesView != null) {
                    placesView.showPlaceEdit(time);
                }

                this.leaveEndTime = time;
                ScheduleSetting schedule = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.OUT, leaveStartTime, leaveEndTime);
                this.applySchedule(schedule, true);
                this.updateViewForSchedule(schedule, true);
            } else {
                PlacesView placesView = this.getView();
                if(placesView != null) {
                    placesView.showProgress();
                }
            }

        }
    }

    /**
     * Called by every setter with the setting built here and the requested enabled state.
     */
    public abstract void applySchedule(@NotNull ScheduleSetting schedule, boolean enabled);

    /**
     * ARRIVE and LEAVE settings carry no time and skip the hasOutOrLeaveSchedule check.
     */
    public final void setArriveEnabled(boolean enabled) {
        ScheduleSetting setting = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.ARRIVE);
        this.applySchedule(setting, enabled);
    }

    public final void setLeaveEnabled(boolean enabled) {
        ScheduleSetting setting = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.LEAVE);
        this.applySchedule(setting, enabled);
    }

    /**
     * Enabling without an out or leave schedule resets the toggle to off and then shows an error.
     * Disabling is always allowed and sends the current arrive time.
     */
    public final void setInWindowEnabled(boolean enabled) {
        if(enabled && !this.areaController.hasOutOrLeaveSchedule()) {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.setRefreshing(false);
            }

            placesView = this.getView();
            if(placesView != null) {
                placesView.showError();
            }

        } else {
            int time = this.arriveTime.toSeconds();
            ScheduleSetting setting = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.IN, time);
            this.applySchedule(setting, enabled);
        }
    }

    /**
     * Same rule as the in window, sending the current start and end of the out window.
     */
    public final void setOutWindowEnabled(boolean enabled) {
        if(enabled && !this.areaController.hasOutOrLeaveSchedule()) {
            PlacesView placesView = this.getView();
            if(placesView != null) {
                placesView.setEditable(false);
            }

            placesView = this.getView();
            if(placesView != null) {
                placesView.showError();
            }

        } else {
            int startTime = this.leaveStartTime.toSeconds();
            int endTime = this.leaveEndTime.toSeconds();
            ScheduleSetting setting = new ScheduleSetting(this.getScheduleUserId(), this.deviceId, ScheduleAction.OUT, startTime, endTime);
            this.applySchedule(setting, enabled);
        }
    }

    /**
     * AREA places use this presenter's userId, while popular and WALMART places use the current
     * user's id. Any other place type throws NoWhenBranchMatchedException.
     */
    private final long getScheduleUserId() {
        switch(this.place.getPlaceType()) {
        case AREA:
            return this.userId;
        case POPULAR_PLACE:
            UserItem owner1 = this.userController.getCurrentUser();
            return owner1.getUserId();
        case WALMART:
            UserItem owner2 = this.userController.getCurrentUser();
            return owner2.getUserId();
        default:
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Refreshes only the toggle for the setting's action, not the times, and brackets the change
     * with the loading flag.
     */
    private void updateViewForSchedule(@NotNull ScheduleSetting schedule, boolean enabled) {
        PlacesView placesView = this.getView();
        if(placesView != null) {
            placesView.setPlacesLoading(true);
        }

        switch(schedule.getAction()) {
        case ARRIVE:
            placesView = this.getView();
            if(placesView != null) {
                placesView.setDeleteEnabled(enabled);
            }
            break;
        case LEAVE:
            placesView = this.getView();
            if(placesView != null) {
                placesView.setMapEnabled(enabled);
            }
            break;
        case IN:
            placesView = this.getView();
            if(placesView != null) {
                placesView.setRefreshing(enabled);
            }
            break;
        case OUT:
            placesView = this.getView();
            if(placesView != null) {
                placesView.setEditable(enabled);
            }
        }

        placesView = this.getView();
        if(placesView != null) {
            placesView.setPlacesLoading(false);
        }
    }

    /**
     * Changes the enabled flag on the passed setting itself before storing it on the place, then
     * shows the place and refreshes the matching toggle.
     */
    protected final void saveSchedule(@NotNull ScheduleSetting schedule, boolean enabled) {
        schedule.setEnabled(enabled);
        this.place.updateScheduleSetting(schedule);
        PlacesView placesView = this.getView();
        if(placesView != null) {
            placesView.showPlace(schedule, this.place);
        }

        this.updateViewForSchedule(schedule, enabled);
    }

    /**
     * Builds a TimeOfDay from a stored setting's seconds with the same flags as the defaults.
     */
    private TimeOfDay createTime(int seconds) {
        return new TimeOfDay(seconds, this.isEnabled, true);
    }

    public PlaceSchedulePresenter(@NotNull PlaceItem place, long userId, boolean isEnabled, String deviceId) {
        super();
        this.place = place;
        this.userId = userId;
        this.isEnabled = isEnabled;
        this.deviceId = deviceId;
        // Both controllers are looked up once here and kept for the presenter's lifetime.
        ControllersProvider provider = ControllersProvider.getInstance();
        UserManager userManager = provider.getUserController();
        this.userController = userManager;
        provider = ControllersProvider.getInstance();
        AreaController areas = provider.getAreaController();
        this.areaController = areas;
        this.arriveTime = new TimeOfDay(DEFAULT_ARRIVE_HOUR, 0, this.isEnabled, true);
        this.leaveStartTime = new TimeOfDay(DEFAULT_LEAVE_HOUR, 0, this.isEnabled, true);
        this.leaveEndTime = new TimeOfDay(DEFAULT_LEAVE_END_HOUR, 0, this.isEnabled, true);
    }
}

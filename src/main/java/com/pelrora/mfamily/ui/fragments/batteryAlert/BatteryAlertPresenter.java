/*
 * Loads battery-alert notification settings for the users in the current user's circles, joins
 * them with each user's devices and drives a CircleSettingsView that lists users filtered by
 * circle. loadSettings combines settings from the network (falling back to the database), circle
 * members and observed devices, builds one UserNotificationSettings per user, sorts them by name
 * and stores them in settingsList. Circles and the selection are filled during that build, so
 * enableCircle, disableCircle and resetCircleSelection need a delivered load first, or
 * selectedCircleIds and settingsList are still null.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.NotificationSettingsController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.views.CircleSettingsView;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BatteryAlertPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<CircleSettingsView> {
    private static final String TAG = "com.pelrora.mfamily.ui.fragments.batteryAlert.j";
    /**
     * Network ids of the ticked circles; null until prepareCircles first runs, then reset to every
     * circle whenever circles is empty there.
     */
    private List<Long> selectedCircleIds;
    private List<CircleItem> circles;
    /**
     * The full, name-sorted list from the last load; showSettings filters it but never changes it.
     */
    private List<UserNotificationSettings> settingsList;
    /**
     * Last filter mode given to showSettings, passed back to the view when a new list arrives.
     */
    private boolean enabledOnly = false;
    /**
     * The current combined stream, replaced on each load and cleared when the view detaches
     * without retaining the instance.
     */
    private Subscription settingsSubscription;
    private UserManager userManager = ControllersProvider.getInstance().getUserController();
    private CircleManager circleStorage = ControllersProvider.getInstance().getCircleController();
    private NotificationSettingsController settingsStorage = ControllersProvider.getInstance().getNotificationSettingsController();

    public final void loadSettings() {
        // A failed network request falls back to the database copy, so the combine still receives
        // a list.
        Observable<List<NotificationSettingItem>> networkSource = settingsStorage.loadFromNetwork()
                .onErrorResumeNext(settingsStorage.loadFromDb());
        // Circle members are looked up once, when loadSettings is called, not again on later
        // emissions.
        Observable<Set<UserItem>> userSource = Observable.<Set<UserItem>>just(userManager.getUsersByIds(getCircleUserIds()));

        DeviceRepository.refresh();
        new ArrayList<>(this.getCircleUserIds());
        // combineLatest re-runs the combiner each time this source emits, rebuilding the whole
        // list.
        Observable<List<DeviceItem>> devicesSource = DeviceRepository.observeDevices();

        // Dropping the previous stream stops two loads from writing settingsList and the view at
        // once.
        if (settingsSubscription != null) {
            settingsSubscription.unsubscribe();
        }
        settingsSubscription = Observable.combineLatest(networkSource, userSource, devicesSource, (settingsItems, users, devices) -> {
            // Settings are keyed by device id, or by the user id as text when the device id is
            // null or empty, e.g. a user-level item for user 42 goes under "42"; a later item with
            // the same key replaces an earlier one.
            Map<String, NotificationSettingItem> settingsMap = new HashMap<>();
            for (NotificationSettingItem item : settingsItems) {
                if (item.getDeviceId() == null || item.getDeviceId().isEmpty()) {
                    settingsMap.put(String.valueOf(item.getUserId()), item);
                } else {
                    settingsMap.put(item.getDeviceId(), item);
                }
            }

            List<UserNotificationSettings> buildedSettings = buildSettings(users, settingsMap, groupDevicesByUser(devices));
            removeOwnerWithoutDevices(buildedSettings);
            // sort users by name
            Collections.sort(buildedSettings, (userNotificationSettings, userNotificationSettings2) ->
                    userNotificationSettings.getUser().getName().toLowerCase().compareTo(userNotificationSettings2.getUser().getName().toLowerCase()));

            // Called inside the combiner, so circles and selectedCircleIds exist before the
            // subscriber below reads them.
            prepareCircles();

            return buildedSettings;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    // The full list is always stored; the view gets the circle chooser and a
                    // filtered list only when at least one user remains, otherwise only the
                    // progress is hidden.
                    settingsList = settings;
                    if (getView() != null) {
                        if (!settingsList.isEmpty()) {
                            getView().showCircleSelection(circles != null ? circles : new ArrayList<>(), selectedCircleIds, enabledOnly);
                            getView().showProgress();
                            // Re-applies the last filter mode instead of resetting it.
                            showSettings(enabledOnly);
                        } else {
                            getView().hideProgress();
                        }
                    }
                }, LogErrorAction.INSTANCE);

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // A retained instance keeps the stream alive so settingsList keeps updating for the next
        // attached view.
        if (!retainInstance && settingsSubscription != null) {
            settingsSubscription.unsubscribe();
            settingsSubscription = null;
        }
    }

    /**
     * Shared error hook for the load stream; it records only the presenter's tag.
     */
    static final void logError() {
        CrashLogger.logInfo(TAG);
    }

    /**
     * Ids of every user in any of the current user's circles.
     */
    private Set<Long> getCircleUserIds() {
        return circleStorage.getUserIdsInCircles(userManager.getCurrentUser().getCircles());
    }

    /**
     * Circles are fetched and all selected only while the list is null or empty, so a selection
     * survives later loads; pruning runs every time.
     */
    private void prepareCircles() {
        if (circles == null || circles.isEmpty()) {
            circles = new ArrayList<>(circleStorage.getAllUserCircles(userManager.getCurrentUser().getUserId()));
            // by-default select all circles
            selectedCircleIds = new ArrayList<>();
            for (CircleItem circle : circles) {
                selectedCircleIds.add(circle.getNetworkId());
            }
        }

        removeEmptyCircles();
    }

    /**
     * The id is added without a duplicate check, so enabling it twice stores it twice and one
     * disableCircle leaves it selected.
     */
    public final void enableCircle(long id) {
        selectedCircleIds.add(id);
        // Passing false also leaves enabled-only mode.
        showSettings(false);
    }

    public final void disableCircle(long id) {
        // The long is boxed to Long, so List.remove(Object) removes the id by value.
        selectedCircleIds.remove(id);
        showSettings(false);
    }

    /**
     * With false the list becomes empty, since no circle is selected; with true it shows users
     * with an enabled setting.
     */
    public final void resetCircleSelection(boolean enabledOnly) {
        selectedCircleIds.clear();
        showSettings(enabledOnly);
    }

    private void showSettings(boolean enabledOnly) {
        this.enabledOnly = enabledOnly;
        // filter only users in selected circles
        List<UserNotificationSettings> filteredSettings = new ArrayList<>();

        // Enabled-only mode keeps all circles and ignores the circle selection for users.
        List<CircleItem> filteredCircles = filterCircles(enabledOnly);

        if (enabledOnly) {
            for (UserNotificationSettings item : settingsList) {
                if (item.hasTurnedOnSetting()) {
                    filteredSettings.add(item);
                }
            }
        } else {
            // A user is kept once if any selected circle holds their network id; the break avoids
            // duplicates for users in several circles.
            for (UserNotificationSettings item : settingsList) {
                for (CircleItem circle : filteredCircles) {
                    if (circle.getUsersIds().contains(item.getUser().getNetworkId())) {
                        filteredSettings.add(item);
                        break;
                    }
                }
            }
        }

        if (getView() != null) {
            getView().showSettingsList(filteredSettings, filteredCircles);
        }
    }

    private static List<UserNotificationSettings> buildSettings(Set<UserItem> users, Map<String, NotificationSettingItem> settings, Map<Long, List<DeviceItem>> devices) {
        List<UserNotificationSettings> result = new ArrayList<>();
        for (UserItem u : users) {
            // Users without devices get null here, passed on as their device list.
            List<DeviceItem> userDevices = devices.get(u.getNetworkId());
            result.add(new UserNotificationSettings(u, userDevices, getDeviceSettings(settings, u.getNetworkId(), userDevices)));
        }
        return result;
    }

    /**
     * One entry per device in device order, then the user-level setting if present; a device
     * without a setting adds null, e.g. devices A and B with only A set plus a user item give
     * [A's, null, user's].
     */
    private static List<NotificationSettingItem> getDeviceSettings(Map<String, NotificationSettingItem> settings, long userId, List<DeviceItem> userDevices) {
        List<NotificationSettingItem> list = new ArrayList<>();
        if (userDevices != null) {
            for (DeviceItem device : userDevices) {
                list.add(settings.get(device.getDeviceId()));
            }
        }

        if (settings.get(String.valueOf(userId)) != null) {
            list.add(settings.get(String.valueOf(userId)));
        }
        return list;
    }

    private static Map<Long, List<DeviceItem>> groupDevicesByUser(List<DeviceItem> devices) {
        Map<Long, List<DeviceItem>> result = new HashMap<>();
        // Devices keep their input order within each user's list.
        for (DeviceItem d : devices) {
            if (!result.containsKey(d.getUserId())) {
                result.put(d.getUserId(), new ArrayList<>());
            }
            result.get(d.getUserId()).add(d);
        }
        return result;
    }

    private static void removeOwnerWithoutDevices(List<UserNotificationSettings> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Iterating backwards lets removing index i leave the unchecked entries in place.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUser().isOwner() && !list.get(i).hasDevices()) {
                list.remove(i);
            }
        }
    }

    private void removeEmptyCircles() {
        for (int i = circles.size() - 1; i >= 0; --i) {
            // A circle is dropped and unselected when it has no members, or exactly one member and
            // isDependentUsers is false; the same one-member circle with dependent users stays.
            if (circles.get(i).getUsersIds().size() <= 0 || (!circles.get(i).isDependentUsers() && circles.get(i).getUsersIds().size() <= 1)) {
                // The cast makes remove(Object) delete the id by value rather than treat it as an
                // index.
                selectedCircleIds.remove((Long) circles.get(i).getNetworkId());
                circles.remove(i);
            }
        }
    }

    private List<CircleItem> filterCircles(boolean enabledOnly) {
        if (enabledOnly) {
            // Returns the live circles list itself, not a copy.
            return circles;
        } else {
            List<CircleItem> list = new ArrayList<>();
            for (CircleItem item : circles) {
                if (selectedCircleIds.contains(item.getNetworkId())) {
                    list.add(item);
                }
            }
            return list;
        }
    }

     public final void showCurrentUserCircles() {
        if (getView() != null) {
            // Shows the active circle from storage, only while a view is attached.
            getView().showCircle(circleStorage.getActiveCircle());
        }
    }
}

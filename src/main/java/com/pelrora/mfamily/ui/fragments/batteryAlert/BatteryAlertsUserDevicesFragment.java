/*
 * Lists one user's devices, each with a low-battery alert switch, pairing every device with its
 * notification setting. In onViewCreated the fragment reads the user id from its arguments, builds
 * the list and, when the presenter has a view attached, combines the user's devices with the
 * observed notification settings and feeds the result back through UserDevicesView. A switch
 * toggle creates an ON setting for a device that has none or flips an existing one. It then stamps
 * the setting with the device owner's id, saves it through the notification settings controller
 * and logs an analytics event.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BatteryAlertsUserDevicesFragment extends TitledFragment implements UserDevicesView {

    public static final String LOG_TAG = "BatteryAlertsUserDevicesFragment";

    private View progressContainer;
    private DeviceAlertsAdapter adapter;
    /**
     * Read from the arguments in onViewCreated; the title and the device query both use it.
     */
    private long userId;

    public static BatteryAlertsUserDevicesFragment newInstance(long userId) {
        Bundle args = new Bundle();
        // The id travels in the arguments bundle under the key userId, so it is available again
        // when the fragment is recreated.
        args.putLong("userId", userId);
        BatteryAlertsUserDevicesFragment f = new BatteryAlertsUserDevicesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new UserDevicesPresenter();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Title
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final String getTitle() {
        // Formats the person_alerts string with the display name of the user whose devices are
        // shown.
        return getContext().getString(R.string.person_alerts, ControllersProvider.getInstance().getUserController().getDisplayName(userId));
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .build();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.battery_user_devices_alert_fragment, container, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Top and bottom divider padding both come from the same dimension.
        int topPadding = activity.getResources()
                .getDimensionPixelOffset(R.dimen.battery_alert_device_item_divider_padding);
        int bottomPadding = activity.getResources()
                .getDimensionPixelOffset(R.dimen.battery_alert_device_item_divider_padding);

        DividerItemDecoration decor = new DividerItemDecoration(getContext(), R.drawable.grey_list_divider, topPadding, bottomPadding);
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new DeviceAlertsAdapter(new DeviceAlertListener() {
            @Override
            public final void onAlertToggled(android.support.v4.util.Pair<DeviceItem, NotificationSettingItem> pair) {
                // The presenter's view is checked before each callback, since it may be detached
                // by the time a toggle arrives.
                UserDevicesPresenter presenter = (UserDevicesPresenter) getPresenter();
                long ownerId = pair.first.getUserId();
                NotificationSettingItem setting = pair.second;
                boolean enabled = true;
                // No setting yet: a new low-battery setting for this device is built with status
                // ON and marked unsynced, and is shown in the row at once.
                if (pair.second == null) {
                    setting = new NotificationSettingItem();
                    setting.setDeviceId(pair.first.getDeviceId());
                    setting.setStatus(NotificationSettingItem.Status.ON);
                    setting.setType(NotificationSettingItem.Type.LOW_BATTERY_ALERT);
                    setting.setSynced(false);
                    if (setting.getStatus() == NotificationSettingItem.Status.OFF) {
                        enabled = false;
                    }
                    if (presenter.getView() != null) {
                        presenter.getView().showDeviceSetting(
                                new android.support.v4.util.Pair<DeviceItem, NotificationSettingItem>(pair.first, setting));
                    }
                } else {
                    // Toggle the existing setting
                    if (setting.getStatus() != NotificationSettingItem.Status.OFF) {
                        // A setting in any state other than OFF becomes OFF, and an OFF one
                        // becomes ON, so enabled ends as the new state: ON gives enabled false and
                        // status OFF.
                        enabled = false;
                    }
                    setting.setStatus(enabled ? NotificationSettingItem.Status.ON : NotificationSettingItem.Status.OFF);
                }
                List<NotificationSettingItem> settings = new ArrayList<>();
                // The owner id comes from the device, not from this fragment's userId, and is set
                // in both branches before the one-item list is saved.
                setting.setUserId(ownerId);
                settings.add(setting);
                ControllersProvider.getInstance().getNotificationSettingsController().saveNotificationSettings(settings);
                Map<String, String> eventValues = new HashMap<>();
                // The analytics event carries the new state, ON or OFF.
                eventValues.put("Status", enabled ? "ON" : "OFF");
                Localytics.tagEvent("Battery Alerts", eventValues);
                if (presenter.getView() != null) {
                    presenter.getView().showDeviceSetting(pair);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        progressContainer = view.findViewById(R.id.progress_bar_container);
        this.userId = getArguments().getLong("userId");
        UserDevicesPresenter presenter = (UserDevicesPresenter) getPresenter();
        long userId = this.userId;
        // The load starts only when the presenter already has a view attached; otherwise no
        // devices are requested here.
        if (presenter.isViewAttached()) {
            // Progress is shown before subscribing; combineLatest emits only once both sources
            // have emitted, and again whenever either changes, so a later change to devices or
            // settings produces a fresh combined list.
            presenter.getView().showProgress();
            // Load the user's devices together with their notification settings
            Observable devicesWithSettings = Observable.combineLatest(DeviceRepository.getInstance().getDevicesByUser(userId),
                    ControllersProvider.getInstance().getNotificationSettingsController().observeNotificationSettings(),
                    new UserDevicesPresenter$4(presenter, userId)).observeOn(AndroidSchedulers.mainThread());
            UserDevicesPresenter$3 handler = new UserDevicesPresenter$3(presenter);
            // doAfterTerminate runs its handler once the stream ends, after the subscriber's
            // completion or error callback.
            devicesWithSettings.doAfterTerminate(handler)
                    .subscribe(new UserDevicesPresenter$1(presenter), new UserDevicesPresenter$2(presenter));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // UserDevicesView implementation
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final void showDeviceSettings(List<android.support.v4.util.Pair<DeviceItem, NotificationSettingItem>> settings) {
        // Replaces the stored list and redraws every row.
        adapter.setItems(settings);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showContent() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showDeviceSetting(android.support.v4.util.Pair<DeviceItem, NotificationSettingItem> deviceSetting) {
        // Only swaps the stored pair for the matching device; no redraw is requested.
        adapter.updateItem(deviceSetting);
    }

    @Override
    public final String getDefaultAlias() {
        return getString(R.string.phone);
    }
}

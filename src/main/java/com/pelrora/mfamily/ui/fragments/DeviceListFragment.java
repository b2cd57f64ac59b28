/*
 * Abstract base for screens that list devices. Subclasses supply the fetch Observable and decide
 * how to show a list or an empty state. updateToolbar starts a fresh subscription group, loads
 * devices, and reloads whenever DeviceRepository reports added, deleted or updated devices;
 * onLoadEnd unsubscribes the whole group. showDeviceConfiguration opens a configuration screen
 * chosen by device type with request code 10. A matching DEVICE_REMOVED result then shows a
 * snackbar with the device's name.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.adapters.devices.DeviceAdapter;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.device.config.OaxisConfigurationFragment;
import com.pelrora.mfamily.ui.fragments.device.config.TrackimoConfigurationFragment;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class DeviceListFragment extends MvpCompatTitleFragment {

    private static final String TAG = "DeviceListFragment";
    private DeviceAdapter deviceAdapter;
    private CompositeSubscription subscriptions;
    private Dialog progressDialog;

    protected abstract void showDevices(List<DeviceFullInfo> devices);

    protected abstract void showEmptyState();

    protected abstract Observable<List<DeviceFullInfo>> fetchDevices();

    /**
     * Created lazily on first call. loadDevices reads the field directly, so this method must run
     * before the first device list arrives.
     */
    protected final DeviceAdapter getDeviceAdapter() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(new DeviceListActionListener(this));
        }

        return deviceAdapter;
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        // A new group is made each time because an unsubscribed CompositeSubscription in RxJava 1
        // cancels anything added to it later. It must exist before loadDevices, which adds to it.
        subscriptions = new CompositeSubscription();

        loadDevices();
        final Subscription subscription = DeviceRepository.getInstance()
                                   .observeChanges()
                                   .subscribe(changes -> {
                                       // A change set with no additions, deletions or updates does
                                       // not trigger a reload.
                                       if (changes.hasAdded() || changes.hasDeleted() || changes.hasUpdated()) {
                                           loadDevices();
                                       }
                                   });
        subscriptions.add(subscription);
    }

    @Override
    public final void onLoadEnd() {
        super.onLoadEnd();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Needs subscriptions to be set, so it only works after updateToolbar has run. Every call adds
     * one more subscription to the group. An error shows the empty state, just as an empty list
     * does.
     */
    protected final void loadDevices() {
        final Subscription subscription = fetchDevices()
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(devices -> {
                                          deviceAdapter.updateDevices(devices);
                                          if (devices.isEmpty()) {
                                              showEmptyState();
                                          } else {
                                              showDevices(devices);
                                          }
                                      },
                                      throwable -> {
                                          throwable.getMessage();
                                          showEmptyState();
                                      });
        subscriptions.add(subscription);
    }

    /**
     * Does nothing while detached. Any current dialog is always dismissed first, so at most one
     * progress dialog exists.
     */
    public final void showProgress(final boolean isShow) {
        if (!isAdded()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (isShow) {
            progressDialog = Dialogs.createProgressDialog(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the one set in showDeviceConfiguration. Only an OK result whose action
        // is DEVICE_REMOVED shows the message, formatted with the DEVICE_NAME extra.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                final String action = data.getAction();
                if ("DEVICE_REMOVED".equals(action)) {
                    final String deviceName = data.getStringExtra("DEVICE_NAME");

                    String message = getString(R.string.device_removed_message_format, deviceName);
                    SnackbarHelper.showMessage(getActivity(), message, 5000, NoticeType.INFO);
                }
            }
        }
    }

    /**
     * Only TRACKIMO and OAXIS devices open a screen, each created with false as its second
     * argument. Any other type does nothing.
     */
    final void showDeviceConfiguration(DeviceFullInfo info) {
        if (info.item.getDeviceType() == DeviceItem.DeviceType.TRACKIMO) {
            Fragment fragment = TrackimoConfigurationFragment.newInstance(info, false);
            fragment.setTargetFragment(this, 10);
            navigationHost.addFragment(fragment);
            return;
        }
        if (info.item.getDeviceType() == DeviceItem.DeviceType.OAXIS) {
            Fragment fragment = OaxisConfigurationFragment.newInstance(info, false);
            fragment.setTargetFragment(this, 10);
            navigationHost.addFragment(fragment);
        }
    }
}

/*
 * Routes device-list adapter callbacks into DeviceListFragment. By the code: a selected device
 * opens EditDeviceFragment, and a removed device opens AssignDeviceFragment. A changed device
 * opens the delete confirmation dialog, and a renamed device shows the device configuration. An
 * updated device is sent to DeviceRepository, and on success DeviceListRefreshAction calls
 * onDevicesUpdated. The fragment field is shared with DeleteDeviceClickListener, which reaches the
 * fragment through it.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.adapters.devices.DeviceActionListener;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.device.add.AssignDeviceFragment;
import com.pelrora.mfamily.ui.fragments.device.add.EditDeviceFragment;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.ErrorHandler;

import java.util.Collections;

final class DeviceListActionListener implements DeviceActionListener {
    final DeviceListFragment fragment;

    DeviceListActionListener(DeviceListFragment fragment) {this.fragment = fragment;}

    @Override
    public void onDeviceSelected(DeviceFullInfo device) {
        // The new screen receives a new DeviceItem built from device.item, not the adapter's
        // DeviceFullInfo.
        fragment.navigationHost.addFragment(EditDeviceFragment.newInstance(new DeviceItem(device
                .item)));
    }

    @Override
    public void onDeviceRemoved(DeviceFullInfo device) {
        fragment.navigationHost.addFragment(AssignDeviceFragment.newInstance(new DeviceItem(device
                .item)));
    }

    @Override
    public void onDeviceChanged(DeviceFullInfo device) {
        // The dialog names the device through AppUtils.getDeviceName. Its click listener receives
        // this listener so it can reach the fragment later.
        Dialogs.createDeleteDeviceDialog(fragment.getContext(),
                AppUtils.getDeviceName(fragment.getContext(), device
                        .item),
                new DeleteDeviceClickListener(this, device)).show();
    }

    @Override
    public void onDeviceRenamed(DeviceFullInfo device) {
        fragment.showDeviceConfiguration(device);
    }

    @Override
    public void onDeviceUpdated(DeviceFullInfo device) {
        fragment.showProgress(true);
        // Progress stays visible until the success or error callback hides it. Both callbacks
        // return early when the fragment is detached.
        DeviceRepository.getInstance().updateDevice(device.item).subscribe(new DeviceListRefreshAction(this), e -> {
            if (!fragment.isAdded()) return;

            fragment.showProgress(false);
            ErrorHandler.showError(fragment.getActivity(), e);
        });
    }

    /**
     * Runs after a successful update. It calls updateUsers with an empty map, reloads the devices
     * and then hides progress.
     */
    void onDevicesUpdated() {
        if (!fragment.isAdded()) return;

        ControllersProvider.getInstance().getUserController().updateUsers(Collections.emptyMap());
        fragment.loadDevices();
        fragment.showProgress(false);
    }
}

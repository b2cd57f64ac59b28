/*
 * Click handler given to the delete-device dialog. It shows progress and asks DeviceRepository to
 * delete the device by its id. The result is observed on the main thread. Success goes through
 * DeleteDeviceRefreshAction to onDeleteFinished, which reloads the list. Failure hides progress
 * and shows the error. Both paths check isAdded first, because the request can finish after the
 * fragment has been detached.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.ErrorHandler;

final class DeleteDeviceClickListener extends SafeClickListener {
    final DeviceListActionListener outer;
    final DeviceFullInfo info;

    DeleteDeviceClickListener(DeviceListActionListener outer,
                              DeviceFullInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onSafeClick(View v) {
        outer.fragment.showProgress(true);
        // Results are observed on the main thread.
        DeviceRepository.getInstance().deleteDevice(info.getDeviceId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DeleteDeviceRefreshAction
                (this), e -> {
            if (!outer.fragment.isAdded()) return;

            outer.fragment.showProgress(false);
            ErrorHandler.showError(outer.fragment.getActivity(), e);
        });
    }

    /**
     * Called only from DeleteDeviceRefreshAction. Devices are reloaded before progress is hidden.
     */
    void onDeleteFinished() {
        if (!outer.fragment.isAdded()) return;

        outer.fragment.loadDevices();
        outer.fragment.showProgress(false);
    }
}

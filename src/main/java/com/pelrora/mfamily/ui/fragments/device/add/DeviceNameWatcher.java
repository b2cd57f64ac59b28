/*
 * Text watcher on the device name field that calls startEditing on every change, whether a
 * character is typed or deleted.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import com.pelrora.mfamily.utils.SimpleTextWatcher;

final class DeviceNameWatcher extends SimpleTextWatcher {
    final EditDeviceFragment fragment;

    DeviceNameWatcher(EditDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.startEditing();
    }
}

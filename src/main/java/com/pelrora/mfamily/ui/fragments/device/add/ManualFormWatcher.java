/*
 * Text watcher on the manual form's device id, IMEI and MSISDN fields. Each change asks the
 * fragment to refresh its toolbar.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import com.pelrora.mfamily.utils.SimpleTextWatcher;

final class ManualFormWatcher extends SimpleTextWatcher {
    final AddDeviceManuallyFragment fragment;

    ManualFormWatcher(AddDeviceManuallyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.refreshToolbar();
    }
}

/*
 * Config screen that uses only the shared base rows: it supplies the fragment_config_trackimo
 * layout and a factory that packs the device and first-time flag through createArguments.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import android.support.v4.app.Fragment;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;

public class TrackimoConfigurationFragment extends BaseDeviceConfigFragment {

    public static Fragment newInstance(DeviceFullInfo deviceItem, boolean isFirstTime) {
        Fragment fragment = new TrackimoConfigurationFragment();
        fragment.setArguments(createArguments(deviceItem, isFirstTime));
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_config_trackimo;
    }
}

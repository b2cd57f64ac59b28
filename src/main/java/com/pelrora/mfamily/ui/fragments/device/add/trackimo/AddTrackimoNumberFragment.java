/*
 * Screen reached after a Trackimo device ID is entered. It gives the inherited number screen its
 * own layout, and createAddRequest sends the entered number, the device ID and the device model to
 * DeviceRepository.addTrackimoDevice. newInstance adds the device ID to the arguments under
 * DEVICE_ID, next to what createArguments stores.
 */
package com.pelrora.mfamily.ui.fragments.device.add.trackimo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.ui.fragments.device.add.base.AddDeviceNumberFragment;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import rx.Observable;

public class AddTrackimoNumberFragment extends AddDeviceNumberFragment {

    @NonNull
    public static Fragment newInstance(@NonNull DeviceIconResolver deviceIconResolver,
                                       @NonNull String deviceId,
                                       boolean isFirstScreen) {
        Bundle bundle = createArguments(deviceIconResolver, isFirstScreen);
        bundle.putString("DEVICE_ID", deviceId);
        Fragment fragment = new AddTrackimoNumberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_add_trackimo_number;
    }

    @Override
    protected final Observable<Void> createAddRequest(@NonNull String number) {
        // Read from the arguments when the request is built, so it is the ID that was given to
        // newInstance.
        String deviceId = getArguments().getString("DEVICE_ID");
        return DeviceRepository.getInstance().addTrackimoDevice("", "", deviceId, "", number, deviceModel);
    }
}

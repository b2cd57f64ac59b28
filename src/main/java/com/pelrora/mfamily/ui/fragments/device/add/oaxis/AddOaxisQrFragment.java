/*
 * First Oaxis add screen. A scan button starts the barcode scan inherited from
 * AddDeviceWithBarcodeFragment. onBarcodeScanned then passes the raw barcode value to
 * AddOaxisNumberFragment, which is pushed onto the navigation host. The device model and the
 * first-time flag are passed on unchanged.
 */
package com.pelrora.mfamily.ui.fragments.device.add.oaxis;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.pelrora.mfamily.ui.fragments.device.add.AddDeviceWithBarcodeFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.DeviceIconResolver;

public class AddOaxisQrFragment extends AddDeviceWithBarcodeFragment {

    @NonNull
    public static Fragment newInstance(DeviceIconResolver deviceIconResolver, boolean isFirstScreen) {
        Bundle arguments = createArguments(deviceIconResolver, isFirstScreen);
        Fragment fragment = new AddOaxisQrFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_oaxis_qr, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.scan_button).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startScan();
            }
        });
    }

    @NonNull
    @Override
    public final String getTitle() {
        // The title is the name resource of the device kind this screen was created for.
        return getString(deviceModel.nameResId);
    }

    @Override
    protected final void onBarcodeScanned(@NonNull Barcode barcode) {
        // Uses the same IS_FIRST_TIME key that the device list and Trackimo screens use; when the
        // key is absent the flag is false.
        boolean isFirstScreen = getArguments().getBoolean("IS_FIRST_TIME", false);
        DeviceIconResolver deviceIconResolver = this.deviceModel;

        Fragment nextFragment = AddOaxisNumberFragment.newInstance(
                deviceIconResolver,
                barcode.rawValue,
                isFirstScreen);
        // The animation flag is the inverse of the first-time flag, so a screen reached in the
        // first-time flow passes false.
        navigationHost.addFragmentAnimated(nextFragment, !isFirstScreen);
    }
}

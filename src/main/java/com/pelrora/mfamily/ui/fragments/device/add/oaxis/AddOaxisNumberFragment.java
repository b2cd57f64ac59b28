/*
 * Screen reached after an Oaxis QR scan. It gives the inherited number screen its own layout, and
 * createAddRequest sends the entered number, the scanned barcode value and the device model to
 * DeviceRepository.addOaxisDevice. newInstance adds the barcode to the arguments under
 * BARCODE_VALUE, next to what createArguments stores, so the value is still there when the
 * fragment is re-created.
 */
package com.pelrora.mfamily.ui.fragments.device.add.oaxis;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.ui.fragments.device.add.base.AddDeviceNumberFragment;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import rx.Observable;

public class AddOaxisNumberFragment extends AddDeviceNumberFragment {

    @NonNull
    public static Fragment newInstance(@NonNull DeviceIconResolver deviceIconResolver,
                                       @NonNull String barcodeValue,
                                       boolean isFirstScreen) {
        Bundle arguments = createArguments(deviceIconResolver, isFirstScreen);
        arguments.putString("BARCODE_VALUE", barcodeValue);
        Fragment fragment = new AddOaxisNumberFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_add_oaxis_number;
    }

    @Override
    protected final Observable<Void> createAddRequest(@NonNull String number) {
        String barcodeValue = getArguments().getString("BARCODE_VALUE");
        return DeviceRepository.getInstance().addOaxisDevice(
                barcodeValue, number, deviceModel);
    }
}

/*
 * First screen for adding a device. It reads the device model from its arguments and inflates a
 * layout with scan, how-to and add-manually buttons, each wired to a small listener that calls
 * back into this fragment. A scan goes through the inherited barcode capture flow, and the scanned
 * raw value becomes a device that the presenter starts adding. Manual add pushes the form screen,
 * carrying the same device model.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.ui.fragments.device.add.base.AddDevicePresenter;
import com.pelrora.mfamily.utils.DeviceIconResolver;

public class AddDeviceFragment extends AddDeviceWithBarcodeFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a DeviceIconResolver under "device_model"; without an arguments
        // bundle this line throws. The value is used by both the scan path and the manual path.
        deviceModel = (DeviceIconResolver) getArguments().get("device_model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize button listeners
        view.findViewById(R.id.btn_scan).setOnClickListener(new ScanButtonListener(this));
        view.findViewById(R.id.btn_how_to).setOnClickListener(new HowToButtonListener(this));
        view.findViewById(R.id.btn_add_manually).setOnClickListener(new ManualAddButtonListener(this));
    }

    final void onScanClick() {
        startScan();
    }

    @Override
    protected final void onBarcodeScanned(Barcode barcode) {
        // no effect; the value is discarded
        (new Object[1])[0] = barcode.rawValue;

        AddDevicePresenter presenter = (AddDevicePresenter) getPresenter();
        // The scanned raw value and the device model are built into a device here, and the
        // presenter takes it from there. The presenter has to be an AddDevicePresenter, or the
        // cast fails.
        presenter.startAddDevice(DeviceRepository.createDeviceWithQrCode(barcode.rawValue, deviceModel));
    }

    final void onManualAddClick() {
        navigationHost.addFragment(AddDeviceManuallyFragment.newInstance(deviceModel));
    }
}

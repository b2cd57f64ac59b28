/*
 * Base for add-device screens that take their data from a barcode scan. startScan launches the
 * capture activity with autofocus under request code 9001. onActivityResult picks that result up,
 * reads the "Barcode" extra and passes it to the subclass's onBarcodeScanned. The save button is
 * kept hidden and onSubmit does nothing.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.pelrora.mfamily.ui.fragments.device.add.base.BaseAddDeviceFragment;

public abstract class AddDeviceWithBarcodeFragment extends BaseAddDeviceFragment {
    @Override
    protected final void onSubmit() {
        // nothing to submit, the save button is hidden
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9001, the one startScan uses, is handled here; any other code goes to
        // the superclass. A success with no data, or any code other than success, ends in
        // logScanStatus, and no device is built.
        if (requestCode == 9001) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    onBarcodeScanned(barcode);
                } else {
                    logScanStatus(false, resultCode);
                }
            } else {
                logScanStatus(true, resultCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void logScanStatus(boolean failed, int resultCode) {
        if (failed) {
            // no effect; the value is discarded
            (new Object[1])[0] = CommonStatusCodes.getStatusCodeString(resultCode);
        }
    }

    @Override
    protected final boolean isSaveButtonVisible() {
        return false;
    }

    public final void startScan() {
        Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
        intent.putExtra("AutoFocus", true);
        startActivityForResult(intent, 9001);
    }

    protected abstract void onBarcodeScanned(Barcode barcode);
}

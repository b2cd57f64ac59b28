// Stands in for the barcode-reader sample's com.google.android.gms.samples.vision.barcodereader.
// BarcodeCaptureActivity (sample code the app carried, never published). Scanning needs a camera,
// a device that is not here: the screen shows nothing to scan, and leaving it returns no barcode.
// A scan result is an intent with the Barcode under BarcodeObject and result CommonStatusCodes.SUCCESS.
package com.google.android.gms.samples.vision.barcodereader;

import android.app.Activity;

public final class BarcodeCaptureActivity extends Activity {
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";
}

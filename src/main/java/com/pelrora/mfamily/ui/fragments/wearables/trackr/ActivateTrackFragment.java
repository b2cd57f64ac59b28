/*
 * Waits for a tracker device to connect over Bluetooth. On resume, a stub container shows either a
 * scanning view or a Bluetooth-off view, chosen by permission and adapter state, and this is
 * re-checked once per second until the fragment pauses. Showing the scanning view starts
 * TrackrService. Pausing broadcasts a stop-scanning action. A receiver that lives from onCreate to
 * onDestroy marks the scanning view connected or disconnected, and after a connection opens the
 * type screen for that device address.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.services.TrackrService;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.ToolbarButton;

public class ActivateTrackFragment extends MvpCompatTitleFragment {

    /**
     * Container the state views are built into. showState does nothing while it is null.
     */
    private ViewGroup stubView;
    private BluetoothOffView bluetoothOffView;
    /**
     * At most one of scanningView and bluetoothOffView is non-null. Each also stops its own view
     * from being rebuilt on every check.
     */
    ScanningView scanningView;
    /**
     * Latest pending check, kept so that setChecking(false) can cancel it.
     */
    private Runnable scanRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view hierarchy makes any old state views stale, so both are cleared to let
        // showState rebuild.
        stubView = (ViewGroup) inflater.inflate(R.layout.trackr_connect_stub, container, false);
        scanningView = null;
        bluetoothOffView = null;
        return stubView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.DEVICE_CONNECTED");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.CONNECTED_DEVICES");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.BLUETOOTH_DISABLE");
        // Registered here rather than in onResume, so broadcasts still arrive while the fragment
        // is paused.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending move to the type screen, so a screen left just after connecting opens none.
        handler.removeCallbacksAndMessages(null);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the current state at once instead of waiting a second for the first check.
        showState(isBluetoothReady());
        setChecking(true);
    }

    final void onBluetoothDisabled() {
        if (stubView != null) {
            showState(false);
        }
    }

    private void showState(final boolean visible) {
        if (getActivity() == null) {
            return;
        }
        if (stubView == null) {
            return;
        }
        // A view is built only when the state changes. If Bluetooth is ready on two checks in a
        // row, the service starts once. If it goes off and then back on, the scanning view is
        // rebuilt and the service is started again.
        if (visible) {
            if (scanningView == null) {
                scanningView = new ScanningView(this, getActivity().getLayoutInflater(), stubView);
                bluetoothOffView = null;

                startTrackrService();
            }
        }
        else {
            if (bluetoothOffView == null) {
                bluetoothOffView = new BluetoothOffView(this, getActivity().getLayoutInflater(), stubView);
                scanningView = null;
            }
        }
    }

    // Re-checks the Bluetooth state every second while started
    private void setChecking(boolean start) {
        if (start) {
            // Each run posts a new runnable, which forms a chain of checks one second apart. The
            // chain ends when the activity is gone or when setChecking(false) removes the latest
            // runnable.
            scanRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        showState(isBluetoothReady());
                        setChecking(true);
                    }
                }
            };
            handler.postDelayed(scanRunnable, 1000);
        } else {
            if (scanRunnable != null) {
                handler.removeCallbacks(scanRunnable);
                scanRunnable = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning is stopped whenever the screen leaves the foreground. showState restarts it
        // only when it rebuilds the scanning view.
        Intent intent = new Intent("com.pelrora.mfamily.trackr.action.STOP_SCANNING");
        context.sendBroadcast(intent);

        setChecking(false);
    }

    final boolean isBluetoothReady() {
        // Returns true only when the BLUETOOTH permission is granted, a default adapter exists and
        // that adapter is enabled. If any of these fails, the Bluetooth-off view is shown.
        return android.support.v4.content.a_2.a(getActivity(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    public final String getTitle() {
        return getString(R.string.activate_your_trackr);
    }

    @Override
    public final ToolbarButton getToolbarButton() {
        return ToolbarButton.BACK;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the switch. For a connection, it is captured by the delayed runnable and
            // passed to TypeTrackrFragment.
            final String deviceAddress = intent.getStringExtra("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
            switch (intent.getAction()) {
                case "com.pelrora.mfamily.trackr.action.DEVICE_CONNECTED": {
                    // A connection is acted on only while the scanning view is shown.
                    if(scanningView != null) {
                        scanningView.setConnected(true);
                        // Opens the type selection once the connected state has been shown
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                router.showFragment(TypeTrackrFragment.newInstance(deviceAddress, true), true, true);
                            }
                        }, 2000);
                    }
                    break;
                }
                case "com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED": {
                    if(scanningView != null) {
                        scanningView.setConnected(false);
                    }
                    break;
                }
                case "com.pelrora.mfamily.trackr.action.BLUETOOTH_DISABLE": {
                    // Switches to the Bluetooth-off view. The once-per-second check swaps back
                    // after Bluetooth returns.
                    onBluetoothDisabled();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0 starts the service. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            startTrackrService();
        }
    }

    private void startTrackrService() {
        Intent startIntent = new Intent(getContext(), TrackrService.class);
        // Asks the service to keep scanning until a device connects.
        startIntent.putExtra("com.pelrora.mfamily.trackr.extra.SCAN_UNTIL_CONNECTED", true);
        context.startService(startIntent);
    }
}

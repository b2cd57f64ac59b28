/*
 * Runs a Bluetooth LE background service that reacts to broadcast actions, scans for nearby
 * devices and hosts a GATT server with one writable characteristic. onCreate registers the action
 * receiver, checks for LE support and an enabled adapter, loads stored device addresses and opens
 * the GATT server, and it stops the service if any of these steps fails. onStartCommand starts a
 * scan that is either open-ended or cut off after twenty seconds, and stopScan or onDestroy ends
 * it. The devices map, the address set, the scanning flag and the handler are package-visible, so
 * the receiver and callback objects built with this service can share them.
 */
package com.pelrora.mfamily.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.pelrora.mfamily.constants.BluetoothUuids;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.utils.DebugLog;
import com.pelrora.mfamily.utils.Logger;
import com.pelrora.mfamily.utils.model.TrackedDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

@TargetApi(19)
public class TrackrService extends Service
{
    static final String TAG = TrackrService.class.getSimpleName();
    static String sharedTag;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set on each start command from the SCAN_UNTIL_CONNECTED extra; when it is true, no timeout
     * is posted and stopScan ends the service while no device is tracked.
     */
    boolean scanUntilConnected;
    ScanCallback scanCallback;
    /**
     * True only between a startLeScan and a stopLeScan that did not throw; it keeps scanDevices
     * from starting a second scan.
     */
    boolean scanning = false;
    private BluetoothGattServer gattServer;
    private ActionReceiver actionReceiver = new ActionReceiver(this, (byte) 0);

    /**
     * getDeviceAddresses returns the keys of this map, and stopScan treats an empty map as nothing
     * found.
     */
    Map<String, TrackedDevice> devices = new HashMap();
    Set<String> connectedDeviceAddresses = new HashSet();
    /**
     * Created when the service is constructed, on the main thread; it runs the scan timeout and
     * the alert-stop runnables, and onDestroy clears everything still pending.
     */
    Handler handler = new Handler();

    /**
     * Started-only service: returning null refuses all binding.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This LE scanning API needs level 19 or higher, so older systems only log a warning and
        // stop.
        if (Build.VERSION.SDK_INT >= 19)
        {
            try
            {
                Logger.debug(TAG);
                Logger.debug(TAG);
                // These nine actions are delivered to ActionReceiver, and onDestroy unregisters
                // it.
                IntentFilter bluetoothGattEvents = new IntentFilter();
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.DEVICE_ALERT_START");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.DEVICE_ALERT_STOP");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.READ_BATTERY_LEVEL");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.SCAN_DEVICES");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.READ_RSSI");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.SET_LINK_LOSS_LEVEL");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.READ_CONNECTED_DEVICES");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.STOP_SCANNING");
                bluetoothGattEvents.addAction("com.pelrora.mfamily.trackr.action.DISCONNECT_DEVICE");
                this.registerReceiver(this.actionReceiver, bluetoothGattEvents);
                if (!this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                    Logger.debug(TAG);
                    this.broadcastAction("com.pelrora.mfamily.trackr.action.BLUETOOTH_LE_NOT_SUPPORTED");
                    this.stopSelf();
                } else {
                    // The Action1 passed here adds each list of addresses it receives to
                    // connectedDeviceAddresses; the rest of onCreate does not wait for it.
                    DataManager.getInstance().getDeviceController().getDeviceAddresses().a(new Action1() {
    					@Override
    					public final void call(Object o) {
    						List<String> list = (List<String>)o;
    						connectedDeviceAddresses.addAll(list);
    					}
    				});
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
                    // Setup needs both an enabled default adapter and a BluetoothManager;
                    // otherwise BLUETOOTH_DISABLE is broadcast and the service stops.
                    if (defaultAdapter != null && defaultAdapter.isEnabled() && bluetoothManager != null) {
                        this.bluetoothAdapter = bluetoothManager.getAdapter();
                        this.gattServer = bluetoothManager.openGattServer(this, new GattServerCallback(this, (byte) 0));
                        if (this.gattServer != null) {
                            // Publishes one primary service with a single write-without-response
                            // characteristic, so peers can write to it but have no permission to
                            // read it.
                            BluetoothGattService service_data_attr = new BluetoothGattService(BluetoothUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                            service_data_attr.addCharacteristic(new BluetoothGattCharacteristic(BluetoothUuids.CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                            this.gattServer.addService(service_data_attr);
                        }
                    } else {
                        this.broadcastAction("com.pelrora.mfamily.trackr.action.BLUETOOTH_DISABLE");
                        Logger.debug(TAG);
                        this.stopSelf();
                    }
                }
            } catch (Exception e) {
                // An exception anywhere in setup is logged and the service stops itself instead of
                // crashing.
                DebugLog.logException(e, "onCreate: ");
                this.stopSelf();
            }
        } else {
            Logger.warn(TAG);
            this.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as false, so it takes the timed branch.
        this.scanUntilConnected = intent != null && intent.getBooleanExtra("com.pelrora.mfamily.trackr.extra.SCAN_UNTIL_CONNECTED", false);
        if (this.scanUntilConnected) {
            this.scanDevices();
        } else {
            // Timed scan: stopScan runs 20000 ms later, and scanDevices does nothing if a scan is
            // already running.
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    stopScan();
                }
            }, 20000L);
            this.scanDevices();
        }

        // 1 is START_STICKY: the system recreates the service after killing it and may pass a null
        // intent.
        return 1;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG);
        Logger.debug(TAG);
        this.unregisterReceiver(this.actionReceiver);
        // Drops every pending scan timeout and alert-stop runnable, so none of them run after
        // destruction.
        this.handler.removeCallbacksAndMessages(null);
        if (this.scanning) {
            // A failure to stop the scan is only logged, so the GATT server below is still closed.
            try {
                this.bluetoothAdapter.stopLeScan(this.scanCallback);
                this.scanning = false;
            } catch (Exception e) {
                DebugLog.logException(e, "onDestroy");
            }
        }
        if (this.gattServer != null) {
            this.gattServer.close();
            this.gattServer = null;
        }
        super.onDestroy();
    }

    // Alerts the device unless it is already alerting and ends the alert after two seconds.
    void startAlert(TrackedDevice device) {
        if (!device.isAlerting()) {
            device.startAlert();
            device.markAlerting();
            this.handler.postDelayed(new TrackrService$3(this, device), 2000L);
        }
    }

    /**
     * Sends an Intent carrying the action and extras to registered receivers; extras must be
     * non-null because toString is called on it.
     */
    void broadcastWithExtras(String action, Bundle extras) {
        new StringBuilder("Send broadcast ").append(action).append(" with extras ").append(extras.toString());
        Logger.debug(TAG);
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        this.sendBroadcast(intent);
    }

    // Stops a running scan; the service ends itself when it tracks no device and was asked to scan until connected.
    void stopScan() {
        if (this.scanning) {
            try {
                Logger.debug(TAG);
                this.bluetoothAdapter.stopLeScan(this.scanCallback);
                this.scanning = false;
            } catch (Exception e) {
                DebugLog.logException(e, "stopScan");
            }

        }

        if (this.devices.isEmpty() && this.scanUntilConnected) {
            this.stopSelf();
        }
    }

    String[] getDeviceAddresses() {
        // The array is sized to the map, so an empty map gives an empty array, and the order
        // follows HashMap iteration.
        String[] addresses = new String[this.devices.size()];
        this.devices.keySet().toArray(addresses);
        return addresses;
    }

    /**
     * Creates a new ScanCallback for every scan and keeps it, because stopLeScan must be given the
     * same callback. Does nothing while a scan is running or when onCreate left the adapter unset.
     */
    final void scanDevices() {
        if (!this.scanning && this.bluetoothAdapter != null) {
            try {
                this.scanCallback = new ScanCallback(this, (byte) 0);
                this.bluetoothAdapter.startLeScan(this.scanCallback);
                this.scanning = true;
            } catch (Exception e) {
                DebugLog.logException(e, "scanDevices");
            }
        }

    }

    final void broadcastAction(String action)
    {
        Logger.debug(TAG);
        sendBroadcast(new Intent(action));
    }
}

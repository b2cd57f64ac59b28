/*
 * Handles tracker and Bluetooth broadcasts. A connect or disconnect sets the stored tracker's
 * connected flag, and a disconnect also records a location fix and may raise a lost alert with a
 * notification. A ring request posts a notification, a stop request silences the alert and cancels
 * notifications, battery reports are stored, and Bluetooth state changes start or stop
 * TrackrService. Two static maps keyed by device address carry notification ids from one broadcast
 * to the next. Tracker lookups run on the BackgroundTasks handler thread, and notifications are
 * posted on the main thread.
 */
package com.pelrora.mfamily;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.bn;
import android.support.v4.app.bp;
import android.support.v4.app.bq;

import kotlin.jvm.functions.Function2;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.analytics.Prefs;
import com.pelrora.mfamily.background.BackgroundTasks;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.services.TrackrService;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.TrackrItem;
import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;
import com.pelrora.mfamily.utils.AlertManager;
import com.pelrora.mfamily.utils.BranchUtils;
import com.pelrora.mfamily.utils.Logger;
import com.pelrora.mfamily.utils.NotificationHelper;
import com.pelrora.mfamily.utils.location.LastLocations;
import com.pelrora.mfamily.utils.location.LocationQualityCriteria;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrackrReceiver extends BroadcastReceiver {
    public static final String TAG = TrackrReceiver.class.getName();
    /**
     * Maps a device address to its lost notification id, or to -1 from the disconnect until a
     * notification is posted. Whether the key is present decides whether the delayed lost alert
     * may still fire, so removing it on reconnect suppresses that alert.
     */
    static volatile Map<String, Integer> lostNotificationIds = new HashMap<>();
    /**
     * Maps a device address to the id of the ring notification posted by ALERT_START. ALERT_STOP
     * reads it to cancel that notification, and this class never removes its entries.
     */
    static volatile Map<String, Integer> ringNotificationIds = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.pelrora.mfamily.trackr.action.DEVICE_CONNECTED": {
                Bundle bundle = intent.getExtras();
                String address = bundle.getString("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
                TrackrItem trackrItem = DataManager.getInstance().getTrackrController().getByAddress(address);
                // A tracker unknown to the controller is skipped here, but the notification
                // cleanup below still runs for its address.
                if (trackrItem != null) {
                    trackrItem.setConnected(true);
                    DataManager.getInstance().getTrackrController().update(trackrItem);
                }
                // Only a real id is cancelled; -1 means the disconnect was recorded but no lost
                // notification was posted yet.
                if (lostNotificationIds.containsKey(address)) {
                    int notificationId = lostNotificationIds.get(address);
                    if (notificationId != -1) {
                        NotificationHelper.getInstance();
                        NotificationHelper.cancel(context, notificationId);
                    }
                }
                // Removing the key also blocks a lost alert that is still pending, because the
                // delayed check in DEVICE_DISCONNECTED requires the key to be present.
                lostNotificationIds.remove(address);
                // The shared alert stops only once no tracker is marked lost. For example, with
                // two trackers disconnected, reconnecting one leaves the alert running until the
                // second also reconnects.
                if (lostNotificationIds.isEmpty()) {
                    AlertManager.getInstance(context).stop();
                }
                break;
            }
            case "com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED": {
                Bundle bundle = intent.getExtras();
                final String address = bundle.getString("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
                TrackrItem trackrItem = DataManager.getInstance().getTrackrController().getByAddress(address);
                if (trackrItem != null) {
                    trackrItem.setConnected(false);
                    DataManager.getInstance().getTrackrController().update(trackrItem);
                }

                // Requests a location tagged "trackr_disconnected" with LocationQualityCriteria(8,
                // 50) and 10000L. The callback receives a Location or null and always returns
                // null.
                DataManager.getDefault().getLocationController()
                        .requestLocation(new LocationQualityCriteria(8, 50), null, "trackr_disconnected",
                                10000L, new Function2() {
                            @Override
                            public Object call(Object value, Object other) {
                                Location location = (Location) value;
                                // With no fresh fix, it falls back to the last stored
                                // LocationItem, truncating its accuracy to an int. With neither
                                // available, the tracker's last location is left unchanged.
                                if (location == null) {
                                    LocationItem item = LastLocations.getLastLocation();
                                    if (item != null) {
                                        location = LastLocations.toLocation(item.getLatitude(), item.getLongitude(), (int) item.getAccuracy());
                                    }
                                }
                                if (location != null) {
                                    // Re-reads the tracker by address inside the callback instead
                                    // of reusing the outer trackrItem, so the location is written
                                    // onto the current stored record.
                                    TrackrItem trackrItem = DataManager.getInstance().getTrackrController().getByAddress(address);
                                    if (trackrItem != null) {
                                        trackrItem.setLastLocation(location);
                                        DataManager.getInstance().getTrackrController().update(trackrItem);
                                    }
                                }
                                return null;
                            }
                        });

                // -1 marks a disconnected tracker that has no lost notification yet
                lostNotificationIds.put(address, -1);


                // The lost alert is only considered while Bluetooth is enabled; otherwise the
                // disconnect ends with the -1 marker and no alert.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Observable.create(new Observable.OnSubscribe<TrackrItem>() {
                        @Override
                        public void call(Subscriber<? super TrackrItem> subscriber) {
                            // Emits the stored tracker even when it is null, so the check below
                            // can decide, and the result is observed on the main thread.
                            TrackrItem trackrItem = DataManager.getInstance().getTrackrController().getByAddress(address);
                            subscriber.onNext(trackrItem);
                        }
                    }).a(new rx.d.a.z(TimeUnit.MILLISECONDS, Schedulers.computation())).subscribeOn(AndroidSchedulers.from(BackgroundTasks.handlerThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).a(new Action1<TrackrItem>() {
                        @Override
                        public void call(final TrackrItem trackrItem) {
                            // All three conditions must hold: the address is still in
                            // lostNotificationIds (no reconnect arrived meanwhile), the tracker is
                            // stored, and its phone separation alert is enabled.
                            boolean shouldAlert = lostNotificationIds.containsKey(address) && trackrItem != null && trackrItem.isPhoneSeparationAlert();
                            if (shouldAlert) {
                                startAlert(context);
                                // A second lookup that emits nothing when the tracker is missing,
                                // so in that case the alert keeps running but no notification is
                                // posted.
                                Observable.create(new Observable.OnSubscribe<TrackrItem>() {
                                    @Override
                                    public void call(Subscriber<? super TrackrItem> subscriber) {
                                        TrackrItem item = DataManager.getInstance().getTrackrController().getByAddress(address);
                                        if (item != null) {
                                            subscriber.onNext(item);
                                        }
                                    }
                                }).subscribeOn(AndroidSchedulers.from(BackgroundTasks.handlerThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).a(new Action1<TrackrItem>() {
                                    @Override
                                    public void call(final TrackrItem item) {
                                        DataManager.getInstance();
                                        TrackrType trackrType = item.getType();
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        // Each lost notification takes a fresh id, which is used
                                        // both to post it and to cancel it later.
                                        int notificationId = NotificationHelper.getInstance().nextNotificationId();
                                        String message = context.getString(R.string.trackr_lost_notification, context.getString(trackrType.getNameRes()));
                                        String cancel = context.getString(R.string.cancel);
                                        // This intent carries only notification_id and no device
                                        // address, so the ALERT_STOP it triggers cancels this
                                        // notification but leaves ring notifications alone.
                                        Intent intent = new Intent("com.pelrora.mfamily.trackr.action.ALERT_STOP");
                                        intent.putExtra("notification_id", notificationId);
                                        // The notification id is used as the request code, so each
                                        // lost notification has its own PendingIntent carrying its
                                        // own id.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        bq builder = new bq(context).b(BranchUtils.formatText((CharSequence) message))
                                                .a(new bp().a(BranchUtils.formatText((CharSequence) message)))
                                                .a(R.drawable.ic_launcher);
                                        builder.g = BitmapFactory.decodeResource(context.getResources(), trackrType.getIconRes());
                                        bq actionBuilder = builder.a();
                                        actionBuilder.v.add(new bn(cancel, pendingIntent));
                                        // Posted under the same id that is stored next, so either
                                        // a reconnect or ALERT_STOP can cancel it.
                                        notificationManager.notify(notificationId, actionBuilder.b());
                                        // Replaces the -1 marker with the real id, keyed by the
                                        // address read from the item rather than the captured one.
                                        lostNotificationIds.put(item.getDeviceAddress(), notificationId);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.error(TAG);
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            }
            // The alert starts at once whatever the extras hold. A notification follows only when
            // an address is present and a tracker is stored for it.
            case "com.pelrora.mfamily.trackr.action.ALERT_START": {
                startAlert(context);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    final String deviceAddress = bundle.getString("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
                    if (deviceAddress != null) {
                        Observable.create(new Observable.OnSubscribe<TrackrItem>() {
                            @Override
                            public void call(Subscriber<? super TrackrItem> subscriber) {
                                TrackrItem item = DataManager.getInstance().getTrackrController().getByAddress(deviceAddress);
                                if (item != null) {
                                    subscriber.onNext(item);
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.from(BackgroundTasks.handlerThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).a(new Action1<TrackrItem>() {
                            @Override
                            public void call(final TrackrItem item) {
                                DataManager.getInstance();
                                TrackrType trackrType = item.getType();
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                int notificationId = NotificationHelper.getInstance().nextNotificationId();
                                // The ring message does not name the tracker type, and unlike the
                                // lost notification no ALERT_STOP PendingIntent is created for it.
                                String message = context.getString(R.string.trackr_ring_notification);
                                bq builder = new bq(context).b(BranchUtils.formatText((CharSequence) message))
                                        .a(new bp().a(BranchUtils.formatText((CharSequence) message)))
                                        .a(R.drawable.ic_launcher);
                                builder.g = BitmapFactory.decodeResource(context.getResources(), trackrType.getIconRes());
                                notificationManager.notify(notificationId, builder.a().b());
                                // A later ring for the same address overwrites this id, so
                                // ALERT_STOP can cancel only the newest ring notification for that
                                // address.
                                ringNotificationIds.put(item.getDeviceAddress(), notificationId);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.error(TAG);
                            }
                        });
                    }
                }
                break;
            }
            // Stops the alert for every tracker. It then cancels the lost notification named by
            // notification_id and the ring notification found through the device address,
            // whichever of them the intent identifies.
            case "com.pelrora.mfamily.trackr.action.ALERT_STOP": {
                AlertManager.getInstance(context).stop();
                // -1 is the default when the extra is absent, so a stop intent without an id
                // cancels nothing here.
                int notificationId = intent.getIntExtra("notification_id", -1);
                if (notificationId != -1) {
                    NotificationHelper.getInstance();
                    NotificationHelper.cancel(context, notificationId);
                }
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String address = bundle.getString("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
                    // The ring entry is cancelled but left in the map, and lostNotificationIds is
                    // not changed by this branch.
                    if (ringNotificationIds.containsKey(address)) {
                        int ringingNotificationId = ringNotificationIds.get(address);
                        NotificationHelper.getInstance();
                        NotificationHelper.cancel(context, ringingNotificationId);
                    }
                }
                break;
            }
            case "com.pelrora.mfamily.trackr.action.BATTERY_LEVEL": {
                // -1 stands for a missing extra; a reported level of exactly -1 is ignored the
                // same way.
                int batteryLevel = intent.getIntExtra("com.pelrora.mfamily.trackr.extra.BATTERY_LEVEL", -1);
                if (batteryLevel != -1) {
                    String address = intent.getExtras().getString("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
                    DataManager.getInstance().getTrackrController().setBatteryLevel(address, batteryLevel);
                }
                break;
            }
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON: {
                        DataManager.getInstance();
                        // TrackrService is restarted only if the HAS_CONNECTED_TRACKR preference
                        // is true, so turning Bluetooth on without ever connecting a tracker
                        // starts nothing.
                        if (Prefs.getBoolean("HAS_CONNECTED_TRACKR", false)) {
                            Intent serviceIntent = new Intent(context, TrackrService.class);
                            context.startService(serviceIntent);
                        }
                        break;
                    }
                    // Every other state stops the service, including intermediate ones such as
                    // STATE_TURNING_ON and a missing extra read as -1.
                    default:
                        Intent stopIntent = new Intent(context, TrackrService.class);
                        context.stopService(stopIntent);
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared by the DEVICE_DISCONNECTED and ALERT_START branches. The alert is stopped in the
     * DEVICE_CONNECTED branch once no tracker is lost, and in the ALERT_STOP branch.
     */
    static void startAlert(Context context) {
        AlertManager.getInstance(context).start(context);
    }
}

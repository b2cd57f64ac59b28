// Stands in for Google Play services location: com.google.android.gms.location.GeofencingClient. It
// watches the device's fixes through android.location.LocationManager (the passive provider, which
// sees every provider's fixes, so Robolectric's ShadowLocationManager feeds it) and, on each enter or
// exit, sends the app's PendingIntent with the event that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class GeofencingClient {
    private static GeofencingClient instance;

    private static final class Entry {
        final CircularGeofence geofence;
        final PendingIntent intent;
        /** Whether the last fix was inside; null before the first fix. */
        Boolean inside;

        Entry(CircularGeofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
        }
    }

    private final Context context;
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final android.location.LocationListener listener = this::onLocation;
    private boolean listening;

    private GeofencingClient(Context context) {
        this.context = context;
    }

    static synchronized GeofencingClient forContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new GeofencingClient(app);
        return instance;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        Location last = FusedLocationProviderApi.lastLocation(context);
        List<Entry> added = new ArrayList<>();
        synchronized (this) {
            // No cap on the count here; the real service fails past 100 geofences per app.
            for (Geofence geofence : request.getGeofences()) {
                Entry entry = new Entry((CircularGeofence) geofence, intent);
                entries.put(geofence.getRequestId(), entry);
                added.add(entry);
            }
            startListening();
        }
        // With no known fix, no initial trigger is sent; the first fix only records the state,
        // unlike the real service.
        if (last != null) {
            // the initial trigger: a device already inside (or outside) is told so at once when asked
            List<Entry> enter = new ArrayList<>(), exit = new ArrayList<>();
            for (Entry entry : added) {
                entry.inside = entry.geofence.contains(last);
                if (entry.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) enter.add(entry);
                if (!entry.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) exit.add(entry);
            }
            send(enter, Geofence.GEOFENCE_TRANSITION_ENTER, last);
            send(exit, Geofence.GEOFENCE_TRANSITION_EXIT, last);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (this) {
            for (String id : requestIds) entries.remove(id);
            if (entries.isEmpty()) stopListening();
        }
        return Tasks.forResult(null);
    }

    private void startListening() {
        if (listening) return;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0.0f, listener, Looper.getMainLooper());
        listening = true;
    }

    private void stopListening() {
        if (!listening) return;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        listening = false;
    }

    void onLocation(Location location) {
        List<Entry> enter = new ArrayList<>(), exit = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                // Expired geofences go only when a fix arrives; the real service drops them at
                // expiry.
                if (entry.geofence.isExpired(now)) {
                    it.remove();
                    continue;
                }
                boolean inside = entry.geofence.contains(location);
                if (entry.inside != null && entry.inside != inside) {
                    int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    if ((entry.geofence.transitionTypes & transition) != 0) (inside ? enter : exit).add(entry);
                }
                entry.inside = inside;
            }
            if (entries.isEmpty()) stopListening();
        }
        send(enter, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exit, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    /** One event per PendingIntent, naming all of its geofences that made this transition. */
    private void send(List<Entry> triggered, int transition, Location location) {
        Map<PendingIntent, List<CircularGeofence>> byIntent = new LinkedHashMap<>();
        for (Entry entry : triggered) {
            List<CircularGeofence> list = byIntent.get(entry.intent);
            if (list == null) byIntent.put(entry.intent, list = new ArrayList<>());
            list.add(entry.geofence);
        }
        for (Map.Entry<PendingIntent, List<CircularGeofence>> e : byIntent.entrySet()) {
            List<CircularGeofence> geofences = e.getValue();
            int n = geofences.size();
            String[] ids = new String[n];
            double[] latitudes = new double[n], longitudes = new double[n];
            float[] radii = new float[n];
            int[] types = new int[n];
            for (int i = 0; i < n; i++) {
                CircularGeofence g = geofences.get(i);
                ids[i] = g.requestId;
                latitudes[i] = g.latitude;
                longitudes[i] = g.longitude;
                radii[i] = g.radius;
                types[i] = g.transitionTypes;
            }
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putExtra(GeofencingEvent.EXTRA_IDS, ids)
                    .putExtra(GeofencingEvent.EXTRA_LATITUDES, latitudes)
                    .putExtra(GeofencingEvent.EXTRA_LONGITUDES, longitudes)
                    .putExtra(GeofencingEvent.EXTRA_RADII, radii)
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION_TYPES, types)
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                e.getKey().send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException canceled) {
                synchronized (this) {
                    entries.values().removeIf(entry -> entry.intent.equals(e.getKey()));
                }
            }
        }
    }
}

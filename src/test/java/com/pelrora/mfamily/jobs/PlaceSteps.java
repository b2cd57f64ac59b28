package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.pelrora.mfamily.GeofenceService;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.utils.AppUtils;

import com.pelrora.mfamily.network.GcmService;
import com.pelrora.mfamily.network.RestManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.http.GET;
import rx.Observable;

/** Steps the place, check-in and battery tests share: a second person's session, the device's fixes. */
final class PlaceSteps {
    private PlaceSteps() {
    }

    /** The backend stand-in's push records of the signed-in user (the transport GCM would be). */
    interface PushInbox {
        /**
         * Resolved against RestManager's base URL with the signed-in user's session.
         */
        @GET("push/commands")
        Observable<List<Map<String, String>>> take();
    }

    /** Hands the signed-in user's pending pushes to the app's push handler as GCM would; returns their codes. */
    static String deliverPushes() {
        // Codes come back space-separated in delivery order; an empty string when nothing is
        // pending.
        StringBuilder codes = new StringBuilder();
        for (Map<String, String> push : RestManager.getService(PushInbox.class).take().toBlocking().first()) {
            // Same action and extras the push handler reads from a GCM message.
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("command", push.get("command")).putExtra("data", push.get("data"));
            // Runs the handler on the test thread, so its direct effects are done on return.
            Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
            codes.append(push.get("command")).append(' ');
        }
        return codes.toString().trim();
    }

    /** Waits, letting the main looper run, until the condition holds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms, about 30 s. The looper is idled before every check so UI
        // work posted by other threads runs. A null result counts as false.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(100);
        }
        // Fails with the description of what was awaited.
        assertTrue(what, false);
    }

    /** Logs out through the app's own logout and waits until nobody is signed in. */
    static void logOut() throws Exception {
        AppUtils.logout(RuntimeEnvironment.getApplication());
        await("logged out", () -> ControllersProvider.getInstance().getUserController().findCurrentUser(true) == null);
    }

    /** Signs in by e-mail through the app's UserManager, as the login screen does. */
    static void signIn(String email) throws Exception {
        // Gets the Bundle on success or the Integer code on failure; the callback may come on
        // another thread.
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        ControllersProvider.getInstance().getUserController().signInWithEmail(
                new SignInRequest(null, email, 0, null, "secret", null, "push-id", 0, "en", 0),
                new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { outcome.add(bundle); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { outcome.add(code); }
                }, new Bundle());
        // Null after 20 s without a result, which fails the check below with "null" in the
        // message.
        Object result = outcome.poll(20, TimeUnit.SECONDS);
        assertTrue("sign-in result: " + result, result instanceof Bundle);
    }

    /** The device allows fine location and its GPS is on. */
    static void allowLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device's GPS reports a fix, once the work that background threads posted to the main looper is done. */
    static void moveTo(double latitude, double longitude) throws InterruptedException {
        // About half a second of idling lets work that background threads posted run before the
        // fix, so the app's location listeners are in place.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Both clocks are set to now, so the fix reads as current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Runs the listener callbacks the fix posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric's JobScheduler keeps no work items, so the test plays it for GeofenceService:
     * the work that GeofenceBroadcastReceiver enqueued (the last broadcast to it) runs in the service.
     */
    static void runGeofenceWork() throws Exception {
        // The loop keeps the last matching broadcast; callers clear broadcasts before a move so
        // this is the move's event.
        Intent work = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Implicit broadcasts have no component.
            if (sent.getComponent() != null && sent.getComponent().getClassName().endsWith("GeofenceBroadcastReceiver")) {
                work = sent;
            }
        }
        assertTrue("a geofence event was sent", work != null);
        GeofenceService service = Robolectric.buildService(GeofenceService.class).create().get();
        // onHandleWork is not public, so reflection reaches it; renaming it fails here at run
        // time.
        Method handle = GeofenceService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // Runs the work on the test thread; an exception it throws arrives wrapped in
        // InvocationTargetException.
        handle.invoke(service, work);
    }
}

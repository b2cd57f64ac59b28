package com.pelrora.mfamily.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.network.services.ApiServices;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** Steps the location job tests share: the device's fix and the server's view of it. */
final class LocationSteps {
    private LocationSteps() {
    }

    /**
     * The network id of the signed-in user.
     */
    static long me() {
        return ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
    }

    /** The device's GPS reports this fix now (Robolectric's location manager feeds the app). */
    static Location fix(double latitude, double longitude) {
        return fix(LocationManager.GPS_PROVIDER, latitude, longitude);
    }

    /** The provider reports this fix now. */
    static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Provider, accuracy, time and elapsed-realtime are all set, which Location.isComplete
        // requires.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        return location;
    }

    /** Waits until the backend holds the user's last location at this latitude. */
    static void awaitReported(long userId, double latitude) throws Exception {
        PlaceSteps.await("location of " + userId + " reported", () -> {
            // The body stays null until the server holds a location for the user.
            Response<GeoInfoRemote> last = ApiServices.getLocationService().loadUserLastLocation(userId, 0).toBlocking().first();
            // The latitude comes back from the server as a double, so it is compared within 1e-6
            // rather than exactly.
            return last.body() != null && Math.abs(last.body().getLatitude() - latitude) < 1e-6;
        });
    }

    /** The text of the first TextView under the view that shows this text, or null. */
    static String text(View view, String text) {
        // contentEquals also matches a styled CharSequence, which String.equals would not. The
        // result is the searched text itself, not a view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return text;
        }
        // Depth first; the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

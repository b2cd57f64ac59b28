package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.remote.SosContactRemote;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.network.services.LocationService;
import com.pelrora.mfamily.network.services.SosService;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import retrofit2.Retrofit;

/** Job 4: members on the map, the member card, and the own location reported from the device. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Test
    public void annSeesBobOnTheMapAndHisCardWhileHerOwnFixIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Bob", "bob@example.org");
        // Bob's circle and fix exist before Cid and Ann join.
        int pin = TestBackend.createCircle("Family").getPin();
        long bob = LocationSteps.me();
        LocationSteps.fix(52.52, 13.40);
        ControllersProvider.getInstance().getLocationController().gatherDataFrom("resume app");
        LocationSteps.awaitReported(bob, 52.52);
        PlaceSteps.logOut();
        Retrofit cid = PushSteps.otherPerson("Cid", "cid@example.org");
        cid.create(CircleService.class).join(pin).toBlocking().first();
        // Unix seconds: now minus 600 s, ten minutes ago. The division by 1000 comes before the
        // int cast.
        int tenMinutesAgo = (int) (System.currentTimeMillis() / 1000) - 600;
        // Cid's old fix goes straight to the server with that timestamp and no device involved.
        cid.create(LocationService.class).send(Collections.singletonList(new GeoInfoRemote(
                null, null, null, 0, 50.11, 8.68, 10, tenMinutesAgo, null, null, null, null, null))).toBlocking().first();
        TestBackend.signUp("Ann", "ann@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        long ann = LocationSteps.me();

        // Simulated before the main screen opens, so the screen's start reports Ann's fix.
        LocationSteps.fix(48.85, 2.35);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        LocationSteps.awaitReported(ann, 48.85);
        GoogleMap map = myFamily(main).getGoogleMap();
        // Markers are told apart by latitude only; see markerAt.
        PlaceSteps.await("Bob's marker", () -> markerAt(map, 52.52) != null);

        map.performMarkerClick(markerAt(map, 52.52));
        View card = map.getInfoWindowView();
        assertNotNull("Bob's card", card);
        String directions = main.getString(R.string.get_directions);
        assertEquals("the card of a member offers directions", directions, LocationSteps.text(card, directions));

        // The members strip shows everyone side by side with their names; tapping Cid opens his card.
        RecyclerView strip = main.findViewById(R.id.users_icons);
        // Waits until every adapter item is a laid-out child. Until then the list has fewer names
        // than items.
        PlaceSteps.await("the strip", () -> JobSteps.namesSideBySide(strip, R.id.user_name).size() == strip.getAdapter().getItemCount());
        // A cut or overlapping row turns its name into "(cut)" and fails this check.
        assertEquals(Arrays.asList("All", "Bob", "Cid", "You", main.getString(R.string.add_friend)), JobSteps.namesSideBySide(strip, R.id.user_name));
        // Child 2 is Cid in the order checked above.
        strip.getChildAt(2).performClick();
        PlaceSteps.await("Cid's card", () -> markerAt(map, 50.11) != null && markerAt(map, 50.11).isInfoWindowShown() && map.getInfoWindowView() != null);

        // Cid's last fix is ten minutes old. Ann refreshes the map, which sets the 45-s location
        // timer, leaves the app and opens Cid's card from his SOS; when the alarm fires, the card
        // offers a newer location, and pressing it asks Cid's phone through the server.
        PlaceSteps.await("Cid's marker", () -> markerAt(map, 50.11) != null);
        main.getToolbar().getRootView().findViewById(R.id.action_icon).performClick();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The refresh has scheduled the location timer. Its saved intent's action identifies it.
        ShadowAlarmManager.ScheduledAlarm timer = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals("com.pelrora.mfamily.LOCATION_TIMER_ACTION", shadowOf(timer.operation).getSavedIntent().getAction());
        // Paused and stopped: Ann has left the app when the SOS arrives.
        screen.pause().stop();
        SosContactRemote contact = new SosContactRemote("Ann", "ann@example.org", null);
        contact.setUserId(ann);
        cid.create(SosService.class).sendSos(Collections.singletonList(contact)).toBlocking().first();
        // Only the SOS push reaches Ann. Any other push would change this string.
        assertEquals("26", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("Ann is notified", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The SOS notification's content intent opens the main screen on Cid's card.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity sos = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
        PlaceSteps.await("Cid's card", () -> Jobs.shown(sos, UserCardFragment.class) != null
                && Jobs.shown(sos, UserCardFragment.class).getView() != null);
        ListView cidsCard = Jobs.shown(sos, UserCardFragment.class).getView().findViewById(R.id.geoinfo_list);

        // Robolectric does not fire alarms, so the timer's pending intent is sent by hand.
        timer.operation.send(); // the alarm fires, as the host sends it
        PlaceSteps.await("the card offers a newer location", () -> requestButton(cidsCard).getVisibility() == View.VISIBLE);
        // Cid's inbox is read here so that the wait below sees only pushes sent after the button
        // is pressed.
        cid.create(PlaceSteps.PushInbox.class).take().toBlocking().first(); // Cid's earlier pushes
        requestButton(cidsCard).performClick();
        PlaceSteps.await("Cid is asked for his location", () -> cid.create(PlaceSteps.PushInbox.class).take().toBlocking()
                .first().stream().anyMatch(push -> "0".equals(push.get("command"))));
    }

    /**
     * Waits until the map fragment has its GoogleMap, then returns that fragment.
     */
    static MyFamilyFragment myFamily(MainActivity main) throws Exception {
        PlaceSteps.await("the map screen", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyFamilyFragment && ((MyFamilyFragment) f).getGoogleMap() != null));
        return (MyFamilyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFamilyFragment).findFirst().get();
    }

    /** The "request newer location" button of the member's card, as the card's list binds it. */
    private static View requestButton(ListView card) {
        // Binds a fresh view for the first data row after the headers. Its button visibility
        // follows the adapter's current state.
        View row = card.getAdapter().getView(card.getHeaderViewsCount(), null, card);
        return row.findViewById(R.id.request_newer_location);
    }

    /**
     * The first marker within 1e-6 of that latitude, or null when there is none.
     */
    static Marker markerAt(GoogleMap map, double latitude) {
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - latitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }
}

package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: members on the map, the member card, and the own location reported from the device. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Test
    public void annSeesBobOnTheMapAndHisCardWhileHerOwnFixIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Bob", "bob@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        long bob = LocationSteps.me();
        LocationSteps.fix(52.52, 13.40);
        ControllersProvider.getInstance().getLocationController().gatherDataFrom("resume app");
        LocationSteps.awaitReported(bob, 52.52);
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        long ann = LocationSteps.me();

        LocationSteps.fix(48.85, 2.35);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationSteps.awaitReported(ann, 48.85);
        GoogleMap map = myFamily(main).getGoogleMap();
        PlaceSteps.await("Bob's marker", () -> markerAt(map, 52.52) != null);

        map.performMarkerClick(markerAt(map, 52.52));
        View card = map.getInfoWindowView();
        assertNotNull("Bob's card", card);
        String directions = main.getString(R.string.get_directions);
        assertEquals("the card of a member offers directions", directions, LocationSteps.text(card, directions));
    }

    static MyFamilyFragment myFamily(MainActivity main) throws Exception {
        PlaceSteps.await("the map screen", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyFamilyFragment && ((MyFamilyFragment) f).getGoogleMap() != null));
        return (MyFamilyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFamilyFragment).findFirst().get();
    }

    static Marker markerAt(GoogleMap map, double latitude) {
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - latitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }
}

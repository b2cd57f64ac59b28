package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.ui.fragments.EditAreaPlaceFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 6 on its screens: a new place named on the place screen and saved from its schedule screen; places load after a delete. */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest {
    @Test
    public void aPlaceMadeOnThePlaceScreensIsSavedOnTheServer() throws Exception {
        TestBackend.signUp("Cid", "cid@example.org");
        TestBackend.createCircle("Home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the startup work posted to the main looper finish before the editor opens over it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // No area given, so this is a new place at that point.
        main.addFragment(EditAreaPlaceFragment.newInstance(null, false, new LatLng(48.1, 11.5)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) main.findViewById(R.id.edit_area_alert_name)).setText("Gym");
        // The first press leaves the name screen for the schedule screen.
        main.findViewById(R.id.second_action_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second press, on the schedule screen, saves the place.
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.await("the place is on the server", () ->
                ApiServices.getAreaService().loadMy(0).toBlocking().first().body().size() == 1);
        assertEquals("Gym", ApiServices.getAreaService().loadMy(0).toBlocking().first().body().get(0).getName());

        // Gym's server id is kept to find it again after signing in anew.
        long gym = ApiServices.getAreaService().loadMy(0).toBlocking().first().body().get(0).getId();
        AreaController areas = ControllersProvider.getInstance().getAreaController();
        AreaItem office = new AreaItem("Office", "Main St 1", 48.2, 11.6, 150, new ArrayList<>(), true, 0L);
        areas.createArea(office).toBlocking().first();
        areas.saveAreasAsync(Collections.singletonList(office), null);
        // Waits on the office's own flag, so this passes only once saveAreasAsync has marked it
        // deleted.
        PlaceSteps.await("the office is deleted", office::isDeleted);
        PlaceSteps.logOut();
        PlaceSteps.signIn("cid@example.org");
        // After a fresh sign-in, fetchMyAreas must still load Gym, even with a deleted place among
        // Cid's.
        areas.fetchMyAreas();
        PlaceSteps.await("the places load after a delete", () -> areas.findByNetworkId(gym) != null);
    }
}

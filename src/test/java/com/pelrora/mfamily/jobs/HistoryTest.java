package com.pelrora.mfamily.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 9: a member's places of the day, loaded from the server, on the history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void annSeesTheTwoPlacesSheReportedTodayAfterSigningInAgain() throws Exception {
        // Without this permission gatherDataFrom has no fix to report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Ann", "ann@example.org");
        TestBackend.createCircle("Family");
        long ann = LocationSteps.me();
        LocationController locations = ControllersProvider.getInstance().getLocationController();
        // Each fix is awaited as reported before the next one is set. Otherwise the second fix
        // could replace the first before it is sent, and the day would hold only one place.
        LocationSteps.fix(48.85, 2.35);
        locations.gatherDataFrom("resume app");
        LocationSteps.awaitReported(ann, 48.85);
        LocationSteps.fix(48.90, 2.45);
        locations.gatherDataFrom("resume app");
        LocationSteps.awaitReported(ann, 48.90);
        // After signing in again the history screen has to load the day from the server.
        PlaceSteps.logOut();
        PlaceSteps.signIn("ann@example.org");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), "MY_HISTORY_SCREEN")).setup().get();
        PlaceSteps.await("the day's two places", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LocationHistoryFragment
                        && ((LocationHistoryFragment) f).getAdapter().getCount() == 2));
    }

    @Test
    public void aDayOfMoreThanAThousandFixesLoadsWhole() throws Exception {
        TestBackend.signUp("Fay", "fay@example.org");
        TestBackend.createCircle("Family");
        long fay = LocationSteps.me();
        // This is seconds since the epoch, which is what GeoInfoRemote takes.
        int now = (int) (System.currentTimeMillis() / 1000);
        List<GeoInfoRemote> day = new ArrayList<>();
        // The fixes are one minute apart, going back from now. For example, i = 1 is now - 60 and
        // i = 1050 is now - 63000, which is 17.5 hours back, so all of them fall inside the
        // 86400-second window loaded below.
        for (int i = 1; i <= 1050; i++) {
            day.add(new GeoInfoRemote(null, null, null, 0, 48.85, 2.35, 10, now - 60 * i, null, null, null, null, null));
        }
        ApiServices.getLocationService().send(day).toBlocking().first();
        LocationController locations = ControllersProvider.getInstance().getLocationController();
        locations.loadHistory(fay, now - 86400, now, 0);
        // 1050 is above a thousand. The wait only ends once every fix is stored.
        PlaceSteps.await("the day's 1050 fixes stored", () -> locations.queryByFields(
                new String[]{"userId"}, new Object[]{fay}, null, false).size() == 1050);
    }
}

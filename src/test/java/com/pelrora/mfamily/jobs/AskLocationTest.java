package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ProgressListener2;
import com.pelrora.mfamily.network.GcmService;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import rx.Observable;

/** Job 4: Ann asks Bob for his location; Bob's app, woken by the push, shares a fresh fix. */
@RunWith(RobolectricTestRunner.class)
public class AskLocationTest {
    /** The backend stand-in's push records of the signed-in user (the transport GCM would be). */
    interface PushInbox {
        @GET("push/commands")
        Observable<List<Map<String, String>>> take();
    }

    @Test
    public void bobsAppAnswersAnnsRequestWithAFreshFix() throws Exception {
        // Granted first, so Bob's app can take a fix once he is signed in again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Bob", "bob@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        // Read while Bob is still the signed-in user.
        long bob = LocationSteps.me();
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        // Only onDone sets the flag; a timeout or failure leaves it false, so the wait below
        // fails.
        AtomicBoolean asked = new AtomicBoolean();
        ControllersProvider.getInstance().getLocationController().requestUserLocation(bob, new ProgressListener2() {
            @Override public void onDone() { asked.set(true); }
            @Override public void onTimeout(long userId) { }
            @Override public void onFailure(String message) { }
        });
        PlaceSteps.await("the request is taken", asked::get);
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        LocationSteps.fix(52.52, 13.40);
        // Returns the pushes for the signed-in user, Bob, in order; index 1 is Ann's request.
        List<Map<String, String>> pushes = RestManager.getService(PushInbox.class).take().toBlocking().first();
        assertEquals("Ann's join, then her request", Arrays.asList("12", "0"),
                pushes.stream().map(push -> push.get("command")).collect(Collectors.toList()));
        Bundle extras = new Bundle();
        extras.putString("command", pushes.get(1).get("command"));
        extras.putString("data", pushes.get(1).get("data"));
        // The extras copy the push record's command and data into the receive intent; startCommand
        // passes flags 0 and start id 1.
        Robolectric.buildService(GcmService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
                .create().startCommand(0, 1);
        // The reported latitude must be the one just fixed, which shows a fresh fix was taken.
        LocationSteps.awaitReported(bob, 52.52);
    }

    @Test
    public void deeOpensARequestForHerLocationBeforeHerPhoneHasAFix() throws Exception {
        TestBackend.signUp("Dee", "dee@example.org");
        TestBackend.createCircle("Home");
        // the notification of a request is opened with none pending and no fix stored: the map opens
        Intent opened = MainActivity.createIntentWithPushId(RuntimeEnvironment.getApplication(), "REQUEST_LOCATION", "17")
                .putExtra("USER_IDS", new long[]{LocationSteps.me() + 1});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Passes once the family map is shown, with no request pending and no fix stored.
        Jobs.waitFor("the family map", () -> Jobs.shown(main, MyFamilyFragment.class) != null);
        PlaceSteps.logOut();
    }
}

package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.MapMode;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 8: Bob checks in with a note, Ann sees the check-in and comments twice on its card, Bob reads her comments. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    @Test
    public void bobChecksInAnnCommentsAndBobReadsIt() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        long bob = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();

        LocationController locations = ControllersProvider.getInstance().getLocationController();
        PlaceSteps.allowLocation();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.CHECK_IN, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) main.findViewById(R.id.checkin_comment)).setText("Coffee time");
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.moveTo(52.5, 13.4);
        PlaceSteps.await("the screen learns Bob's fix", () -> locations.getLocationForUser(bob) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.await("Bob's check-in is sent", () -> checkIns(locations).size() == 1 && checkIns(locations).get(0).isSynced());
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("ann@example.org");
        locations.loadCheckins();
        PlaceSteps.await("Ann sees Bob's check-in", () -> checkIns(locations).size() == 1);
        LocationItem seen = checkIns(locations).get(0);
        assertEquals("Coffee time", seen.getAuthorComment());
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.addFragment(UserCardFragment.newInstance(ControllersProvider.getInstance().getUserController().getUserById(bob), seen, MapMode.CHECKIN));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View card = Jobs.shown(main, UserCardFragment.class).getView();
        EditText input = card.findViewById(R.id.checkin_comment);
        for (String text : new String[] {"Enjoy", "See you"}) {
            input.setText(text);
            card.findViewById(R.id.post_button).performClick();
            assertTrue("the progress dialog shows", ShadowDialog.getLatestDialog().isShowing());
            PlaceSteps.await("'" + text + "' is posted: the dialog closes, the input is cleared",
                    () -> !ShadowDialog.getLatestDialog().isShowing() && input.length() == 0);
        }
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        CommentsController comments = ControllersProvider.getInstance().getCommentsController();
        comments.loadNewCheckinComments(seen.getNetworkId());
        PlaceSteps.await("Bob reads Ann's comments", () -> comments.countComments(seen.getNetworkId()) == 2);
        assertEquals(new HashSet<>(Arrays.asList("Enjoy", "See you")),
                comments.getAll().stream().map(CommentItem::getText).collect(Collectors.toSet()));
    }

    private static List<LocationItem> checkIns(LocationController locations) {
        return locations.queryByFields(new String[]{"geoType"}, new Object[]{LocationItem.GeoType.CHECKIN}, null, false);
    }
}

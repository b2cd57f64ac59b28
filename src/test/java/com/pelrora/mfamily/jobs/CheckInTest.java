/*
 * Runs check-ins across several accounts in one process, signing each user up or in, driving a
 * MainActivity through Robolectric, then tearing it down and logging out before the next user. In
 * the first test Bob sends a check-in with a note, Ann loads it, opens its card and posts two
 * comments, and Bob gets pushes and both comments. In the second test Eva owns Family and Work,
 * Dan is only in Family and Cid only in Work, and Eva clicks Work's switch before sending. The
 * checks show the check-in reaches Dan and not Cid. The controllers come from ControllersProvider,
 * so one instance serves every user in turn.
 */
package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.GeoInfoItem;
import com.pelrora.mfamily.ui.fragments.MapMode;
import com.pelrora.mfamily.ui.fragments.ShareCheckinFragment;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 8: Bob checks in with a note, Ann sees the check-in and comments twice on its card, Bob reads
 * her comments; a check-in sent to one of two circles reaches that circle's member only.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /** The app keeps its signed-in user in statics that outlive a test: each test ends signed out. */
    @After
    public void logOut() throws Exception {
        PlaceSteps.logOut();
    }

    @Test
    public void bobChecksInAnnCommentsAndBobReadsIt() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        // Only the circle's pin is kept, and Bob joins the circle with it.
        int pin = TestBackend.createCircle("Family").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        // toBlocking().first() blocks until the join completes, so Bob's id and membership are in
        // place before the screen opens.
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        long bob = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();

        LocationController locations = ControllersProvider.getInstance().getLocationController();
        PlaceSteps.allowLocation();
        // The check-in screen is opened directly with switchScreen, and the looper is idled for a
        // second so its views exist before they are looked up.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.CHECK_IN, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) main.findViewById(R.id.checkin_comment)).setText("Coffee time");
        // The bar's action is clicked while Bob has no fix yet. It is clicked again below, only
        // after getLocationForUser returns his fix at 52.5, 13.4.
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.moveTo(52.5, 13.4);
        PlaceSteps.await("the screen learns Bob's fix", () -> locations.getLocationForUser(bob) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.second_action_text).performClick();
        // Reads the local store: exactly one CHECKIN item, marked synced, ends Bob's part.
        PlaceSteps.await("Bob's check-in is sent", () -> checkIns(locations).size() == 1 && checkIns(locations).get(0).isSynced());
        // The activity is taken through pause, stop and destroy before logout, and a new one is
        // built for Ann.
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("ann@example.org");
        // Ann's store gets the check-in only through loadCheckins, and the await polls the same
        // CHECKIN query that Bob's side used.
        locations.loadCheckins();
        PlaceSteps.await("Ann sees Bob's check-in", () -> checkIns(locations).size() == 1);
        // seen is kept to the end of the test. Its note is checked here, and its networkId later
        // counts the comments on Bob's side.
        LocationItem seen = checkIns(locations).get(0);
        assertEquals("Coffee time", seen.getAuthorComment());
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // The card is opened in MapMode.CHECKIN on the check-in, with Bob's user as Ann's user
        // controller holds it.
        main.addFragment(UserCardFragment.newInstance(ControllersProvider.getInstance().getUserController().getUserById(bob), seen, MapMode.CHECKIN));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The card's view is made anew while the card stays, as a screen put over it and taken off
        // again would do: the new view still shows the comments posted from it.
        UserCardFragment cardScreen = Jobs.shown(main, UserCardFragment.class);
        // Detach and attach with commitNow run at once, so the card's view is destroyed and built
        // again before the comments are typed into it.
        main.getSupportFragmentManager().beginTransaction().detach(cardScreen).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(cardScreen).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View card = cardScreen.getView();
        EditText input = card.findViewById(R.id.checkin_comment);
        // Each comment goes through the same cycle: set the text, press post, see the progress
        // dialog, then wait until the dialog is closed and the input is empty before the next
        // text.
        for (String text : new String[] {"Enjoy", "See you"}) {
            input.setText(text);
            card.findViewById(R.id.post_button).performClick();
            assertTrue("the progress dialog shows", ShadowDialog.getLatestDialog().isShowing());
            PlaceSteps.await("'" + text + "' is posted: the dialog closes, the input is cleared",
                    () -> !ShadowDialog.getLatestDialog().isShowing() && input.length() == 0);
        }
        ListView rows = card.findViewById(R.id.geoinfo_list);
        // Only GeoInfoItem rows with a non-null comment are counted, so other rows in the list do
        // not change the expected total of 2.
        PlaceSteps.await("the card shows both comments", () -> IntStream.range(0, rows.getAdapter().getCount())
                .filter(i -> rows.getAdapter().getItem(i) instanceof GeoInfoItem
                        && ((GeoInfoItem) rows.getAdapter().getItem(i)).getComment() != null).count() == 2);
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        // The pushes delivered on Bob's sign-in are compared as one string with two entries; Ann
        // posted two comments.
        assertEquals("7 7", PlaceSteps.deliverPushes());
        CommentsController comments = ControllersProvider.getInstance().getCommentsController();
        // Comments are counted by the check-in's networkId, the id Ann saw, so the same check-in
        // is matched on both accounts.
        PlaceSteps.await("Bob reads Ann's comments", () -> comments.countComments(seen.getNetworkId()) == 2);
        // The texts are compared as sets, so the order in which the comments arrive does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("Enjoy", "See you")),
                comments.getAll().stream().map(CommentItem::getText).collect(Collectors.toSet()));
        // The last notification must open the new-comment action.
        assertEquals("NEW_COMMENT", shownAction());
    }

    @Test
    public void aCheckInToOneOfTwoCirclesReachesOnlyThatCircle() throws Exception {
        // Eva creates Family through TestBackend and Work through the circle manager. Dan then
        // joins by Family's pin and Cid by Work's pin.
        TestBackend.signUp("Eva", "eva@example.org");
        int family = TestBackend.createCircle("Family").getPin();
        CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
        CircleItem work = new CircleItem();
        work.setName("Work");
        // The result of createCircle is not waited on directly. The next line polls until Work is
        // the active circle, and only then is its pin read.
        circleManager.createCircle(work);
        JobSteps.waitFor(() -> "Work".equals(circleManager.getActiveCircle().getName()));
        int workPin = circleManager.getActiveCircle().getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Dan", "dan@example.org");
        circleManager.joinCircleByPin(family).toBlocking().first();
        PlaceSteps.logOut();
        TestBackend.signUp("Cid", "cid@example.org");
        circleManager.joinCircleByPin(workPin).toBlocking().first();
        PlaceSteps.logOut();
        PlaceSteps.signIn("eva@example.org");

        LocationController locations = ControllersProvider.getInstance().getLocationController();
        PlaceSteps.allowLocation();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.CHECK_IN, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same two clicks as in the first test, one before Eva's fix and one after, without a
        // note.
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.moveTo(52.5, 13.4);
        PlaceSteps.await("the screen learns Eva's fix", () -> locations.getLocationForUser(LocationSteps.me()) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.second_action_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the second click the share list is read, and the loop clicks the switch on the row
        // named Work and on no other row.
        RecyclerView circles = main.findViewById(R.id.share_check_in_list);
        for (int i = 0; i < circles.getAdapter().getItemCount(); i++) {
            View row = JobSteps.row(circles, i);
            if ("Work".contentEquals(((TextView) row.findViewById(R.id.circle_name)).getText())) {
                row.findViewById(R.id.share_check_in_switcher).performClick();
            }
        }
        // This third click sends the check-in with the switches as they now stand.
        main.findViewById(R.id.second_action_text).performClick();
        PlaceSteps.await("Eva's check-in is sent", () -> checkIns(locations).size() == 1 && checkIns(locations).get(0).isSynced());
        // Polls until the share screen is no longer shown.
        PlaceSteps.await("the app shows the family again", () -> Jobs.shown(main, ShareCheckinFragment.class) == null);
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("dan@example.org");
        // Dan, a member of Family, gets one push entry and then the check-in.
        assertEquals("6", PlaceSteps.deliverPushes());
        PlaceSteps.await("Dan sees Eva's check-in", () -> checkIns(locations).size() == 1);
        assertEquals("NEW_CHECKIN", shownAction());
        PlaceSteps.logOut();

        PlaceSteps.signIn("cid@example.org");
        // Cid, a member of Work, gets no push. The server query for new check-ins since 0 returns
        // an empty body as well.
        assertEquals("", PlaceSteps.deliverPushes());
        assertTrue(ApiServices.getLocationService().loadNewCheckins(0).toBlocking().first().body().isEmpty());
    }

    /** What the last notification shown opens. */
    private static String shownAction() throws Exception {
        // Waits for at least one notification, takes the last one in the manager's list, and reads
        // START_ACTION from the intent saved in its content PendingIntent.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("a notification is shown", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent().getStringExtra("START_ACTION");
    }

    private static List<LocationItem> checkIns(LocationController locations) {
        // Queries the local store for items whose geoType is CHECKIN. Both tests use the list's
        // size and its first item's synced flag.
        return locations.queryByFields(new String[]{"geoType"}, new Object[]{LocationItem.GeoType.CHECKIN}, null, false);
    }
}

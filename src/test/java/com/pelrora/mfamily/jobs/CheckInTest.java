package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.LocationItemListener;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: Bob checks in with a note, Ann sees the check-in and comments, Bob reads her comment. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    @Test
    public void bobChecksInAnnCommentsAndBobReadsIt() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        long ann = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        int pin = TestBackend.createCircle("Family").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        long bob = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();

        LocationController locations = ControllersProvider.getInstance().getLocationController();
        LocationItem checkIn = new LocationItem(52.5, 13.4, AppPreferences.getCurrentTimeSeconds(), 0, "Cafe",
                bob, LocationItem.GeoType.CHECKIN, "Coffee time", new ArrayList<>());
        checkIn.addCircleIds(new java.util.HashSet<>(ControllersProvider.getInstance().getUserController().getCurrentUser().getCircles()));
        BlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        locations.sendCheckin(checkIn, new LocationItemListener() {
            @Override public void onLocationItem(LocationItem item) { sent.add(item); }
            @Override public void onError(String error) { sent.add(error); }
        });
        Object result = sent.poll(20, TimeUnit.SECONDS);
        assertEquals(LocationItem.class, result == null ? null : result.getClass());
        PlaceSteps.logOut();

        PlaceSteps.signIn("ann@example.org");
        locations.loadCheckins();
        PlaceSteps.await("Ann sees Bob's check-in", () -> checkIns(locations).size() == 1);
        LocationItem seen = checkIns(locations).get(0);
        assertEquals("Coffee time", seen.getAuthorComment());
        CommentsController comments = ControllersProvider.getInstance().getCommentsController();
        comments.sendComment(new CommentItem("Enjoy", seen.getNetworkId(), ann, AppPreferences.getCurrentTimeSeconds()), new ResultCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(Exception e) { }
            @Override public void onFinish() { }
        });
        PlaceSteps.await("Ann's comment is sent", () -> comments.countComments(seen.getNetworkId()) > 0
                && comments.getAll().get(0).isSynced());
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        comments.loadNewCheckinComments(seen.getNetworkId());
        PlaceSteps.await("Bob reads Ann's comment", () -> comments.countComments(seen.getNetworkId()) == 1);
        assertEquals("Enjoy", comments.getAll().get(0).getText());
    }

    private static List<LocationItem> checkIns(LocationController locations) {
        return locations.queryByFields(new String[]{"geoType"}, new Object[]{LocationItem.GeoType.CHECKIN}, null, false);
    }
}

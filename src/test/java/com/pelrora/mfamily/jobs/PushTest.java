package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.services.CircleService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 20: each push code the handler knows leads to its action (a few representative codes); a
 * member's join and leave reach the other member as the backend's pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** The app keeps its signed-in user in statics that outlive a test: each test ends signed out. */
    @After
    public void logOut() throws Exception {
        // Without this, the next test would start with this test's user still signed in.
        PlaceSteps.logOut();
    }

    @Test
    public void pushesBecomeTheirNotificationsAndPushesForSomeoneElseAreDropped() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        TestBackend.createCircle("Family");
        long me = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();

        // recipient_id is someone else's (me + 1000), so this push must be dropped. The second
        // "28" below is addressed to me.
        push("28", new JSONObject().put("recipient_id", me + 1000).put("userId", me).put("batteryLevel", 9));
        push("0", null);
        push("31", new JSONObject().put("username", "Bob"));
        push("23", null);
        push("28", new JSONObject().put("recipient_id", me).put("userId", me).put("batteryLevel", 9));
        push("24", new JSONObject().put("recipient_id", me).put("task_id", 77).put("user_id", me)
                .put("title", "Milk").put("status", 0).put("type", "created"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Four notifications from the five pushes addressed to me. Push 0 is checked through its
        // broadcast below.
        PlaceSteps.await("four notifications", () -> shadowOf(manager).getAllNotifications().size() >= 4);
        // Gives any late extra notification, such as one from the dropped push, time to arrive so
        // the exact list below catches it.
        Thread.sleep(500);
        List<String> actions = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each notification must be stamped within the last minute.
            assertTrue("dated now", notification.when > System.currentTimeMillis() - 60_000);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            String action = opens.getStringExtra("START_ACTION");
            // Notifications without START_ACTION are named by the activity they open, with the
            // package removed. For example, a.b.SingleTaskSplashScreenActivity becomes
            // SingleTaskSplashScreenActivity.
            actions.add(action != null ? action : opens.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        // Sorted because the pushes are handled in separate service runs, so the order of
        // notifications is not fixed.
        actions.sort(null);
        assertEquals("[LOW_BATTERY_ALERT, PREMIUM_INFORM, SingleTaskSplashScreenActivity, TODO_TASK]", actions.toString());
        boolean batteryCheck = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            batteryCheck |= "com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS".equals(sent.getAction());
        }
        assertTrue("push 0 asks for the battery check", batteryCheck);
    }

    @Test
    public void aMembersJoinAndLeaveReachTheOtherMemberAsPushes() throws Exception {
        TestBackend.signUp("Dee", "dee@example.org");
        long family = TestBackend.createCircle("Family").getNetworkId();
        CircleManager circles = ControllersProvider.getInstance().getCircleController();
        CircleService eli = PushSteps.otherPerson("Eli", "eli@example.org").create(CircleService.class);
        long eliId = eli.create(new CircleRemote(null, null, "Eli's", null, null, null, null)).toBlocking().first().getOwnerId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Eli joins with the circle's pin. The backend must then send Dee exactly one push, code
        // 12, and nothing else.
        eli.join(circles.getCircle(family).getPin()).toBlocking().first();
        assertEquals("12", PlaceSteps.deliverPushes());
        PlaceSteps.await("Dee's circle has Eli", () -> circles.getCircle(family).getUsersIds().contains(eliId));
        PlaceSteps.await("Dee is told", () -> shadowOf(manager).getAllNotifications().size() == 1);
        // Eli removing himself must produce exactly one push, code 13.
        eli.deleteUser(family, eliId).toBlocking().first();
        assertEquals("13", PlaceSteps.deliverPushes());
        PlaceSteps.await("Dee's circle is hers alone", () -> circles.getCircle(family).getUsersIds().size() == 1);
        PlaceSteps.await("Dee is told", () -> shadowOf(manager).getAllNotifications().size() == 2);

        List<String> actions = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            actions.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("START_ACTION"));
        }
        actions.sort(null);
        assertEquals("[USER_ADDED, USER_REMOVED]", actions.toString());
    }

    private static void push(String code, JSONObject data) {
        Bundle extras = new Bundle();
        extras.putString("command", code);
        if (data != null) {
            extras.putString("data", data.toString());
        }
        PushSteps.deliver(extras);
    }
}

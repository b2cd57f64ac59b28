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
import com.pelrora.mfamily.chat.ControllersProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: each push code the handler knows leads to its action (a few representative codes). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushesBecomeTheirNotificationsAndPushesForSomeoneElseAreDropped() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        TestBackend.createCircle("Family");
        long me = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();

        push("28", new JSONObject().put("recipient_id", me + 1000).put("userId", me).put("batteryLevel", 9));
        push("0", null);
        push("31", new JSONObject().put("username", "Bob"));
        push("23", null);
        push("28", new JSONObject().put("recipient_id", me).put("userId", me).put("batteryLevel", 9));
        push("24", new JSONObject().put("recipient_id", me).put("task_id", 77).put("user_id", me)
                .put("title", "Milk").put("status", 0).put("type", "created"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("four notifications", () -> shadowOf(manager).getAllNotifications().size() >= 4);
        Thread.sleep(500);
        List<String> actions = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertTrue("dated now", notification.when > System.currentTimeMillis() - 60_000);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            String action = opens.getStringExtra("START_ACTION");
            actions.add(action != null ? action : opens.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        actions.sort(null);
        assertEquals("[LOW_BATTERY_ALERT, PREMIUM_INFORM, SingleTaskSplashScreenActivity, TODO_TASK]", actions.toString());
        boolean batteryCheck = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            batteryCheck |= "com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS".equals(sent.getAction());
        }
        assertTrue("push 0 asks for the battery check", batteryCheck);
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

package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.NotificationSettingsController;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 10: Bob turns on Ann's and Cal's low-battery alerts, which hold; their batteries run low and Bob is notified. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertsTest {
    @Test
    public void bobIsAlertedWhenAnnsAndCalsBatteriesRunLow() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        // Cal joins through a separate client, so the app's signed-in user stays Ann.
        PushSteps.otherPerson("Cal", "cal@example.org").create(CircleService.class).join(pin).toBlocking().first();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();

        NotificationSettingsController settings = ControllersProvider.getInstance().getNotificationSettingsController();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.BATTERY_ALERTS, false);
        RecyclerView list = alertsList(main);
        for (int i = 0; i < 2; i++) {
            // Each switch turned on should add one synced setting; waiting for that count keeps
            // the two saves from overlapping.
            int turnedOn = i + 1;
            ((SwitchCompat) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.show_user_alerts)).setChecked(true);
            PlaceSteps.await("the setting reached the server", () -> {
                List<NotificationSettingItem> saved = settings.loadFromDb().toBlocking().first();
                return saved.stream().filter(NotificationSettingItem::isSynced).count() == turnedOn;
            });
        }
        // The activity is destroyed and rebuilt, so the switches below must come from stored
        // settings.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().switchScreen(Screen.BATTERY_ALERTS, false);
        RecyclerView reopened = alertsList(screen.get());
        for (int i = 0; i < 2; i++) {
            assertTrue("switch " + i + " holds", ((SwitchCompat) reopened.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.show_user_alerts)).isChecked());
        }
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        long ann = batteryRunsLow("ann@example.org");
        long cal = batteryRunsLow("cal@example.org");
        PlaceSteps.signIn("bob@example.org");
        assertEquals("28 28", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("Bob is notified", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Set<Long> watched = new HashSet<>();
        // Every notification must open the low-battery alert, and together they must name Ann and
        // Cal; a set makes their order and any repeats irrelevant.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals("LOW_BATTERY_ALERT", opens.getStringExtra("START_ACTION"));
            watched.add(opens.getLongExtra("USER_ID", 0));
        }
        assertEquals(new HashSet<>(Arrays.asList(ann, cal)), watched);
    }

    /** The battery-alert screen's list once it shows Ann and Cal, laid out. */
    private static RecyclerView alertsList(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.list);
        PlaceSteps.await("Ann and Cal are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A fixed 1000 by 1000 layout binds the rows; findViewHolderForAdapterPosition gives null
        // for rows not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** The user signs in and the phone's battery runs low, which the app sends; returns the user's id. */
    private static long batteryRunsLow(String email) throws Exception {
        PlaceSteps.signIn(email);
        long id = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        Context app = RuntimeEnvironment.getApplication();
        // Sticky, so the level can still be read after the broadcast: 8 of a scale of 100 is 8
        // percent, while discharging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 8)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // The flag defaults to true, so an unset value counts as not yet sent; the key is spelled
        // as the app spells it.
        PlaceSteps.await("the low level was sent", () -> !AppPreferences.getBoolean("SHOUD_SEND_BATTERY_LOW_LEVEL", true));
        // Logs out so the next user can sign in.
        PlaceSteps.logOut();
        return id;
    }
}

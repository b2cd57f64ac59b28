package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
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
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 10: Bob turns on Ann's low-battery alert; Ann's battery runs low and Bob is notified. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertsTest {
    @Test
    public void bobIsAlertedWhenAnnsBatteryRunsLow() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        long ann = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        int pin = TestBackend.createCircle("Family").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();

        NotificationSettingsController settings = ControllersProvider.getInstance().getCacheController();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.BATTERY_ALERTS, false);
        RecyclerView list = main.findViewById(R.id.list);
        PlaceSteps.await("Ann is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        ((SwitchCompat) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.show_user_alerts)).setChecked(true);
        PlaceSteps.await("the setting reached the server", () -> {
            List<NotificationSettingItem> saved = settings.loadFromDb2().toBlocking().first();
            return saved.size() == 1 && saved.get(0).isSynced() && saved.get(0).getUserId() == ann;
        });
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        PlaceSteps.signIn("ann@example.org");
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 8)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        PlaceSteps.await("the low level was sent", () -> !AppPreferences.getBoolean("SHOUD_SEND_BATTERY_LOW_LEVEL", true));
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        assertEquals("28", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("Bob is notified", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Intent opens = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        assertEquals("LOW_BATTERY_ALERT", opens.getStringExtra("START_ACTION"));
        assertEquals(ann, opens.getLongExtra("USER_ID", 0));
    }
}

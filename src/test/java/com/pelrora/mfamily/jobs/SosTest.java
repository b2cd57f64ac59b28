package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.SosController;
import com.pelrora.mfamily.ui.AddSosContactsActivity;
import com.pelrora.mfamily.ui.SosActivity;
import com.pelrora.mfamily.ui.fragments.NotificationsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: a member picks an SOS contact, sends an SOS, and the contact is notified; the notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    @Test
    public void annPicksBobAsSosContactSendsAnSosAndBobIsNotified() throws Exception {
        TestBackend.signUp("Bob", "bob@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        // Bob is logged out before Ann signs up, so Ann is the app user who joins with the
        // circle's pin.
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();

        // The grant comes before the picker is built, so the picker starts with contact access
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddSosContactsActivity add = Robolectric.buildActivity(AddSosContactsActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.list);
        PlaceSteps.await("Bob is offered", () -> list.getAdapter().getItemCount() == 1);
        // The list has no window, so it is measured and laid out by hand; only then does it bind a
        // view holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_info_layout).performClick();
        add.findViewById(R.id.second_action_text).performClick();
        SosController sos = ControllersProvider.getInstance().getSosController();
        PlaceSteps.await("Bob saved as SOS contact", () -> sos.loadContactsObservable().toBlocking().first().size() == 1);

        Robolectric.buildActivity(SosActivity.class).setup();
        // The only sign of the SOS this test watches is a dialog that is showing.
        PlaceSteps.await("the SOS was sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        PlaceSteps.logOut();
        // Bob signs in before the pushes are delivered, so they turn into his notifications.
        PlaceSteps.signIn("bob@example.org");
        assertEquals("12 26", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Ann's join and her SOS each give one notification, so exactly two are expected.
        PlaceSteps.await("Bob is notified of Ann's join and her SOS", () -> shadowOf(manager).getAllNotifications().size() == 2);
        Intent opens = null;
        // The SOS notification is found by the START_ACTION extra of the intent it would send, not
        // by its place in the list.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if ("SOS_NOTIFICATION".equals(intent.getStringExtra("START_ACTION"))) {
                opens = intent;
            }
        }
        assertNotNull("the SOS is notified", opens);

        // MainActivity starts with that same intent, as tapping the notification would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
        PlaceSteps.await("the SOS opens the notifications", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NotificationsFragment) {
                    return true;
                }
            }
            return false;
        });
    }
}

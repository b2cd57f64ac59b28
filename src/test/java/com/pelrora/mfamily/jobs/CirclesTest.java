package com.pelrora.mfamily.jobs;

import static com.pelrora.mfamily.jobs.JobSteps.row;
import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: create a circle, join one by PIN, switch between them, see its members, leave it and delete one. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
    private final CircleManager circles = ControllersProvider.getInstance().getCircleController();

    @Test
    public void createsJoinsByPinSwitchesManagesAndLeaves() throws Exception {
        TestBackend.signUp("Bob", "bob@example.org");
        // Bob's circle is made while Bob is signed in, so Ann can only get into it by its PIN.
        int pin = TestBackend.createCircle("Bob's").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");

        Intent create = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("START_ACTION", "OPEN_NEW_CIRCLE_CREATION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, create).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.editable_circle_name)).setText("Home");
        main.findViewById(R.id.btn_create).performClick();
        waitFor(() -> active("Home"));

        RecyclerView list = openCircleList(main);
        // The join entry is the last row of the drop-down, after every circle row.
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.join_family).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.circle_id_text)).setText(String.format("%08d", pin));
        join.findViewById(R.id.join_button).performClick();
        waitFor(() -> circles.getMyCircles().size() == 2);

        // Either circle may be active after the join, so the test switches to whichever one is
        // not, making the switch a real change.
        String other = active("Home") ? "Bob's" : "Home";
        list = openCircleList(main);
        row(list, names(list).indexOf(other)).performClick();
        waitFor(() -> active(other));

        list = openCircleList(main);
        row(list, names(list).indexOf("Bob's")).findViewById(R.id.manage_circle_icon).performClick();
        ShadowLooper.idleMainLooper();
        ListView members = main.findViewById(R.id.manage_family_list);
        // The two members are Bob and Ann.
        assertEquals(2, members.getAdapter().getCount());
        main.findViewById(R.id.leave_circle).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> circles.getMyCircles().size() == 1);
        assertEquals("Home", circles.getMyCircles().get(0).getName());
        // Once Bob's is left, Home is the only circle left and is expected to become the active
        // one.
        waitFor(() -> active("Home")); // Home is active again

        // Home gets two more members; Ann, owning a second circle, deletes Home from Manage family
        int home = circles.getActiveCircle().getPin();
        TestBackend.createCircle("Club");
        waitFor(() -> circles.getMyCircles().size() == 2);
        for (String name : new String[] {"Cat", "Dee"}) {
            CircleService member = PushSteps.otherPerson(name, name + "@example.org").create(CircleService.class);
            // Each member first gets a circle of their own, so after Home is deleted they still
            // have an active circle for the wait after signing in.
            member.create(new CircleRemote(null, null, name + "'s", null, null, null, null)).toBlocking().first();
            member.join(home).toBlocking().first();
        }
        list = openCircleList(main);
        row(list, names(list).indexOf("Home")).findViewById(R.id.manage_circle_icon).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.delete_circle).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> circles.getMyCircles().size() == 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // each other member's app is told (Cat also of Dee's join), shows the deletion and holds no Home
        for (String[] member : new String[][] {{"Cat", "12 19"}, {"Dee", "19"}}) {
            PlaceSteps.logOut();
            PlaceSteps.signIn(member[0] + "@example.org");
            // Waits until the signed-in user's circles are loaded and one is active.
            waitFor(() -> circles.getActiveCircle());
            // The expected string is what deliverPushes reports for that member. Cat's has one
            // more entry because Cat was already in Home when Dee joined.
            assertEquals(member[1], PlaceSteps.deliverPushes());
            waitFor(() -> shadowOf(manager).getAllNotifications().stream()
                    .anyMatch(n -> shadowOf(n).getContentText().toString().contains("Circle has been deleted: Home, Ann")));
            assertTrue(circles.getMyCircles().stream().noneMatch(circle -> "Home".equals(circle.getName())));
        }
    }

    /**
     * Returns false while no circle is active yet, so it can be polled straight after launch.
     */
    private boolean active(String name) {
        CircleItem circle = circles.getActiveCircle();
        return circle != null && name.equals(circle.getName());
    }

    /** Opens the circle drop-down of the main screen's bar. */
    private static RecyclerView openCircleList(MainActivity main) {
        main.findViewById(R.id.drop_down_container).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.circle_list);
    }

    /** The circle names the drop-down lists, by position. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.circle_name);
            // Rows without a name, such as the join row, are kept as null so that list indexes
            // still match adapter positions.
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }
}

package com.pelrora.mfamily.jobs;

import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.ui.fragments.friends.FriendsListFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import rx.Observable;

/** Job 16: become a friend of two other users, who then both stand in the one friends circle (id 1). */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest {
    /** The invitations the signed-in user has sent, as the backend stand-in keeps them. */
    interface SentInvites {
        /**
         * Each entry comes back as a map. Only its "user_id" is read.
         */
        @GET("invites")
        Observable<List<Map<String, Object>>> all();
    }

    @Test
    public void joinsAFriendsCircleThatListsTheFriendApartFromTheCircles() throws Exception {
        TestBackend.signUp("Gus", "gus@example.org");
        TestBackend.createCircle("Gus's");
        UserManager users = ControllersProvider.getInstance().getUserController();
        long gus = users.getCurrentUser().getNetworkId();
        PlaceSteps.logOut();
        TestBackend.signUp("Hal", "hal@example.org");
        long hal = users.getCurrentUser().getNetworkId();
        PlaceSteps.logOut();
        TestBackend.signUp("Fay", "fay@example.org");
        TestBackend.createCircle("Home");
        CircleManager circles = ControllersProvider.getInstance().getCircleController();

        // Joining a friends circle completes later, so each friend is awaited before the next is
        // added.
        circles.joinFriendsCircle(gus);
        waitFor(() -> circles.getFriendsCircle().getUsersIds().contains(gus));
        circles.joinFriendsCircle(hal);
        waitFor(() -> circles.getFriendsCircle().getUsersIds().contains(hal));
        // Adding the second friend must not drop the first.
        assertTrue("the first friend stays", circles.getFriendsCircle().getUsersIds().contains(gus));
        assertTrue("the friend counts as a friends-circle member", users.hasOtherCircleMembers());
        // The friends circle does not count as a circle of its own.
        assertTrue("friends are no second circle", circles.isAlone());

        // The same extra a notification uses opens the friends list directly.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("START_ACTION", "FRIENDS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Polls until a visible FriendsListFragment is found and returns it.
        FriendsListFragment friends = waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FriendsListFragment && f.isVisible()) return (FriendsListFragment) f;
            }
            return null;
        });

        // Both friends picked together from the contacts: each gets the circles to choose and an invitation.
        Contact first = new Contact(1, "Gus", "+15550301", null, null, false, null);
        first.setUserId(gus);
        Contact second = new Contact(2, "Hal", "+15550302", null, null, false, null);
        second.setUserId(hal);
        friends.onContactsSelected(Arrays.asList(first, second));
        // One invite panel comes up per picked contact. Each panel picks the first circle row,
        // then the server must list that many invitations before the next panel is handled.
        for (int sent = 1; sent <= 2; sent++) {
            View invite = friends.getView().findViewById(R.id.invite_container);
            waitFor(invite::isShown);
            JobSteps.click((RecyclerView) invite.findViewById(R.id.circles_list), 0);
            invite.findViewById(R.id.invite_button).performClick();
            // The loop counter is copied to an effectively final variable so the lambda can use
            // it.
            int count = sent;
            waitFor(() -> RestManager.getService(SentInvites.class).all().toBlocking().first().size() == count);
        }
        HashSet<Long> invited = new HashSet<>();
        for (Map<String, Object> sent : RestManager.getService(SentInvites.class).all().toBlocking().first()) {
            // The number type of "user_id" depends on how the JSON is decoded, so it is read as a
            // Number.
            invited.add(((Number) sent.get("user_id")).longValue());
        }
        assertTrue("both friends are invited: " + invited, invited.contains(gus) && invited.contains(hal));
    }
}

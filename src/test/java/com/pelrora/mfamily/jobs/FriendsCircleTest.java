package com.pelrora.mfamily.jobs;

import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.ui.fragments.friends.FriendsListFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: become a friend of two other users, who then both stand in the one friends circle (id 1). */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest {
    @Test
    public void joinsAFriendsCircleThatListsTheFriendApartFromTheCircles() throws Exception {
        // Gus and Hal sign up first so their network ids exist before Fay joins them. Each logs
        // out so that the next sign-up becomes the current user.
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

        circles.joinFriendsCircle(gus);
        // joinFriendsCircle completes later. Waiting for each friend keeps the second join from
        // racing the first.
        waitFor(() -> circles.getFriendsCircle().getUsersIds().contains(gus));
        circles.joinFriendsCircle(hal);
        waitFor(() -> circles.getFriendsCircle().getUsersIds().contains(hal));
        // Adding the second friend must keep the first in the same friends circle.
        assertTrue("the first friend stays", circles.getFriendsCircle().getUsersIds().contains(gus));
        assertTrue("the friend counts as a friends-circle member", users.hasOtherCircleMembers());
        // Home is still Fay's only circle, so the friends circle must not count towards isAlone.
        assertTrue("friends are no second circle", circles.isAlone());

        // The START_ACTION extra "FRIENDS" makes the main screen open on the friends list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("START_ACTION", "FRIENDS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The fragment is added after setup, so wait until it is visible rather than only present.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FriendsListFragment && f.isVisible()) return true;
            }
            return false;
        });
    }
}

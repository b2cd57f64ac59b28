/*
 * Follows one owner, Dan, through the life of a dependent member, with every step driven through
 * the screen on top of one MainActivity. The kid is added to Family from My account, invited to a
 * second circle and given a camera photo across an activity recreate. The kid is then renamed and
 * deleted. The private shown helper returns the top visible fragment's view. Most steps click on
 * that view and idle the main looper so the next screen is in place before it is read. Results are
 * checked on the user and circle managers through waitFor.
 */
package com.pelrora.mfamily.jobs;

import static com.pelrora.mfamily.jobs.JobSteps.click;
import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.InviteDependentUserFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.ui.views.AvatarView;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 14: add a dependent member to a circle from My account, invite it to another circle, take its photo, rename it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class DependentMembersTest {
    @Test
    public void addsRenamesAndDeletesADependentMember() throws Exception {
        TestBackend.signUp("Dan", "dan@example.org");
        CircleItem family = TestBackend.createCircle("Family");
        UserManager users = ControllersProvider.getInstance().getUserController();
        CircleManager circles = ControllersProvider.getInstance().getCircleController();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Each click below is followed by idling the main looper, so the fragment transaction it
        // starts has run before shown reads the top view.
        main.addFragment(MyAccountFragment.newInstance(false));
        ShadowLooper.idleMainLooper();
        shown(main).findViewById(R.id.add_dependent_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.second_action_text).performClick();
        ShadowLooper.idleMainLooper();

        View add = shown(main);
        ((TextInputLayout) add.findViewById(R.id.name_input)).getEditText().setText("Kid");
        ((CheckBox) add.findViewById(R.id.terms_checkbox)).setChecked(true);
        // Name and terms are filled before Next, and the screen after it holds the circle list.
        add.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        View select = shown(main);
        // Row 1 of the circle list is picked, and the add button saves the kid.
        click(select.findViewById(R.id.rv_circles), 1);
        select.findViewById(R.id.add_dependent_user).performClick();
        waitFor(() -> shown(main) != select); // the app opens the family map once the kid is saved
        // waitFor hands back the supplier's result, here the first child user once the list is not
        // empty.
        UserItem kid = waitFor(() -> users.getChildUsers().isEmpty() ? null : users.getChildUsers().get(0));
        assertEquals("Kid", kid.getName());
        assertTrue("in the circle", kid.getCircles().contains(family.getNetworkId()));

        // Dan invites the kid to a second circle; the invite screen closes once the invite is sent.
        TestBackend.createCircle("School");
        // Creating School makes it the active circle, and that circle item is passed to the invite
        // screen under the CIRCLE key.
        waitFor(() -> "School".equals(circles.getActiveCircle().getName()));
        Bundle school = new Bundle();
        school.putParcelable("CIRCLE", circles.getActiveCircle());
        InviteDependentUserFragment invite = new InviteDependentUserFragment();
        invite.setArguments(school);
        main.addFragment(invite);
        ShadowLooper.idleMainLooper();
        // The list is measured and laid out to 1000 by 1000 by hand, so that row 0, the kid, has a
        // view to click.
        RecyclerView kids = invite.getView().findViewById(R.id.list);
        kids.measure(0, 0);
        kids.layout(0, 0, 1000, 1000);
        click(kids, 0);
        main.findViewById(R.id.second_action_text).performClick();
        // The invite screen no longer being added is taken as the sign that the invite was sent.
        waitFor(() -> !invite.isAdded());

        main.switchScreen(Screen.PROFILE, false); // My account, from the drawer
        ShadowLooper.idleMainLooper();
        // From My account the dependent users list is opened, and its first row, the kid, is
        // clicked to open the kid's profile.
        shown(main).findViewById(R.id.add_dependent_user).performClick();
        ShadowLooper.idleMainLooper();
        click((RecyclerView) shown(main), 0);
        ShadowLooper.idleMainLooper();

        // Dan takes the kid's photo; the activity is recreated while the camera is open, and the
        // photo still reaches the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Camera and storage permissions are granted and storage is reported mounted before the
        // photo is tapped, so the chooser can start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shown(main).findViewById(R.id.user_photo).performClick();
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Position 1 of the chooser dialog is Take photo, and waitFor polls until that row's
        // holder exists.
        waitFor(() -> choices.findViewHolderForAdapterPosition(1)).itemView.performClick(); // "Take photo"
        // The camera intent is kept before the recreate, because its EXTRA_OUTPUT uri is where the
        // photo file is written.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // recreate returns a new activity instance, and the result and later lookups go to it, not
        // to the old main.
        MainActivity again = screen.recreate().get();
        try (OutputStream out = again.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 64 by 48 bitmap, compressed as JPEG at quality 90, is written as the photo the
            // camera would save.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is delivered with an empty data intent, so the only photo available is the
        // file written above.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AvatarView photo = shown(again).findViewById(R.id.user_photo);
        waitFor(() -> photo.getDrawable() != null); // the photo, where the kid had only an initial

        TextView save = again.findViewById(R.id.second_action_text);
        ((EditText) shown(again).findViewById(R.id.user_name)).setText("Kiddo");
        save.performClick();
        // The new name is checked by reading the kid back by its user id from the user manager.
        waitFor(() -> "Kiddo".equals(users.getUserById(kid.getUserId()).getName()));

        Thread.sleep(1000); // the bar's button takes one click a second
        // A second click on the same button brings up a dialog whose delete button is pressed
        // next.
        save.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        waitFor(() -> users.getChildUsers().isEmpty());
        // The kid must be gone from Family's user ids, not only from the child list.
        assertTrue("out of the circle", !circles.getCircle(family.getNetworkId()).getUsersIds().contains(kid.getUserId()));
    }

    /** The view of the screen the main activity shows on top. */
    private static View shown(MainActivity main) {
        // Keeps the last visible fragment in the manager's list, so when several are visible the
        // one listed last wins. If none is visible, top stays null and getView throws.
        Fragment top = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) top = fragment;
        }
        return top.getView();
    }
}

/*
 * Drives log-out, password reset and log-in through real activities under Robolectric against the
 * test backend, plus two narrower log-in cases. The first test goes from the settings list through
 * a confirmation dialog to the sign-up screen. It reads the reset password from standard output,
 * where the backend prints it, and tries a wrong password before the printed one. The second test
 * checks that an account with a placeholder name is sent to profile filling rather than the main
 * screen. The third starts location gathering, logs out, feeds a location and waits for the wake
 * lock to be released.
 */
package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelrora.mfamily.jobs.JobSteps.click;
import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.fragments.login.FillProfileFragment;
import com.pelrora.mfamily.ui.fragments.settings.SettingsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 2: log out from the settings, reset the password, and log in again on the sign-up screens, first with a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
    @Test
    public void logsOutResetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Robolectric runs the main looper on the test thread, so exceptions escaping posted work
        // arrive here instead of aborting the test; the last assertion compares the collected
        // list's text with "[]".
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        TestBackend.signUp("Bea", "bea@example.org");
        TestBackend.createCircle("Home");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.addFragment(new SettingsFragment());
        ShadowLooper.idleMainLooper();
        RecyclerView settings = main.findViewById(R.id.settings_list);
        // Clicks the last row of the settings list; the test relies on that row opening a
        // MaterialDialog whose positive button confirms the log-out.
        click(settings, settings.getAdapter().getItemCount() - 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        UserManager users = ControllersProvider.getInstance().getUserController();
        // Both conditions must hold: the screen is finishing and no current user is found any
        // more.
        waitFor(() -> main.isFinishing() && users.findCurrentUser(true) == null);
        // getNextStartedActivity removes the recorded intent, so later calls on this shadow see
        // only newer starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is taken through the rest of its lifecycle before the sign-up screen
        // is built from the intent it started.
        screen.pause().stop().destroy();

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        signUp.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) signUp.findViewById(R.id.email)).setText("bea@example.org");
        signUp.findViewById(R.id.forgotPassword).performClick();
        ShadowLooper.idleMainLooper();
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Auto-flush is on so the printed text is already in the buffer when it is matched;
        // finally restores the real stream even when an assertion fails.
        System.setOut(new PrintStream(mail, true));
        try {
            signUp.findViewById(R.id.goButton).performClick();
            // The lambda yields null until a dialog exists, so waitFor keeps polling; its result
            // is the dialog's text view.
            TextView popup = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                    : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text));
            assertTrue(popup.getText().toString().endsWith("bea@example.org"));
        } finally {
            System.setOut(out);
        }
        Matcher password = Pattern.compile("new password for bea@example.org: (\\w+)").matcher(mail.toString());
        assertTrue("the backend mailed a new password", password.find());

        // Only the password is typed after this, so the log-in relies on the email entered earlier
        // still being in the form.
        signUp.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((EditText) signUp.findViewById(R.id.password)).setText("wrong");
        signUp.findViewById(R.id.login_btn).performClick();
        // The expected text is wrapped with the direction mark just as the screen shows it, so the
        // text search matches it character for character.
        String mismatch = AppUtils.wrapWithDirectionMark(signUp.getString(R.string.either_email_or_password_doesnt_match)).toString();
        waitFor(() -> LocationSteps.text(signUp.getWindow().getDecorView(), mismatch));
        // The database looper and then the main looper are drained so any work the failed log-in
        // queued has run before looking for an update dialog.
        shadowOf(DatabaseThread.looper).idle();
        ShadowLooper.idleMainLooper();
        String update = signUp.getString(R.string.update_required);
        // Only dialogs that are still showing count; earlier dialogs may stay in the shown list
        // after closing.
        assertTrue("a wrong password asks for no update", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && LocationSteps.text(d.getWindow().getDecorView(), update) != null));
        ((EditText) signUp.findViewById(R.id.password)).setText(password.group(1));
        signUp.findViewById(R.id.login_btn).performClick();
        next = waitFor(() -> shadowOf(signUp).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The current user is the account signed up at the start, so the name must match it.
        assertEquals("Bea", users.getCurrentUser().getName());
        assertEquals("errors on the main thread", "[]", crashes.toString());
    }

    @Test
    public void anOwnerStillWithThePhoneSignUpsPlaceholderNameFillsInTheProfileAtLogIn() throws Exception {
        // The account is created under a placeholder name and then logged out, so the log-in below
        // starts from the sign-up screen.
        TestBackend.signUp("Unknown user", "una@example.org");
        PlaceSteps.logOut();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) signUp.findViewById(R.id.email)).setText("una@example.org");
        ((EditText) signUp.findViewById(R.id.password)).setText("secret");
        signUp.findViewById(R.id.login_btn).performClick();
        // Waits for either outcome, so a main screen started too early fails on the assertion
        // below instead of timing out.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null || signUp.getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof FillProfileFragment));
        assertNull("no main screen before the profile", shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aFixThatArrivesAfterLogOutReleasesTheWakeLock() throws Exception {
        // Fine location permission is granted first so gathering can start and take a wake lock.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Gus", "gus@example.org");
        TestBackend.createCircle("Home");
        ControllersProvider.getInstance().getLocationController().gatherDataFrom("resume app");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        PlaceSteps.logOut();
        // A location reading arrives only after the log-out; the wait below expects the wake lock
        // to drop anyway.
        LocationSteps.fix(48.85, 2.35);
        PlaceSteps.await("the wake lock is released", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

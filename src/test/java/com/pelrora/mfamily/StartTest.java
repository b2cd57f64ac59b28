package com.pelrora.mfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.SplashScreenActivity;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the program starts from its launcher and routes by whether a user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theSplashOpensSignUpThenTheMainScreenWithTheMapOnceSignedUp() throws Exception {
        assertEquals(SignUpActivity.class.getName(), launch().getComponent().getClassName());

        TestBackend.signUp("Ann", "ann@example.org");
        TestBackend.createCircle("Family");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        boolean map = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            map |= fragment instanceof MyFamilyFragment;
        }
        assertTrue("the map screen is shown", map);
        assertEquals("Family", ((TextView) main.findViewById(R.id.ab_circle_name)).getText().toString());
        View drawer = ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        assertEquals("Ann", ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
        assertTrue("the drawer menu", ((RecyclerView) drawer.findViewById(R.id.menu)).getAdapter().getItemCount() > 0);
    }

    /** An owner still named as the phone sign-up names a new account has not filled in the profile. */
    @Test
    public void theSplashOpensSignUpForAnOwnerStillWithThePlaceholderName() throws Exception {
        launch();
        TestBackend.signUp("Unknown user", "una@example.org");
        TestBackend.createCircle("Family");
        assertEquals(SignUpActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * Starts the launcher and lets its clock run (Branch's fallback fires after 20 s) until it
     * opens a screen; the user state is read on a background thread, so real time passes too.
     */
    static Intent launch() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        for (int second = 0; second < 60 && next == null; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened a screen", next);
        return next;
    }
}

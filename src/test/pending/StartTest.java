package com.pelrora.mfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.SplashScreenActivity;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.main.MainActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Job 1: the program starts from its launcher and routes by whether a user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void withNobodySignedInTheSplashOpensSignUp() {
        Intent next = launch();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGetsTheMainScreenWithTheMap() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        boolean map = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            map |= fragment instanceof MyFamilyFragment;
        }
        assertTrue("the map screen is shown", map);
    }

    /** Starts the launcher, lets Branch's fallback run out, and returns the activity it opens. */
    private static Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened a screen", next);
        return next;
    }
}

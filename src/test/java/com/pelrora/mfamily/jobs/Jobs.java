package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Small helpers of the job tests: the main screen, waiting on background work, shown screens. */
final class Jobs {
    private Jobs() {
    }

    static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 2 s of posted main-looper work, including delayed posts, before the screen is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    /** Lets the main looper and real time run until the condition holds, 20 s at most. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds. Each round advances the looper 100 ms and sleeps 100 ms of real time
        // for background threads: about 20 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Checks once more so that the failure names what never happened.
        assertTrue(what, condition.getAsBoolean());
    }

    /** The added fragment of that class, searched through the nested fragment managers too. */
    static <T> T shown(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // getFragments may hold null entries and fragments that were removed; both are
            // skipped.
            if (fragment == null || !fragment.isAdded()) continue;
            if (type.isInstance(fragment)) return type.cast(fragment);
            // Depth first: a fragment's children are searched before its later siblings.
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}

package com.pelrora.mfamily.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrora.mfamily.chat.ControllersProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database thread runs work in order, and the app's connection state waits for tracked work. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseThreadTest {

    @Test
    public void trackedWorkHoldsTheConnectionStateAndFrontPostsGoFirst() throws Exception {
        OperationTracker state = ControllersProvider.getConnectionState();
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch idle = new CountDownLatch(1);

        // The first job blocks the database thread until the gate opens. The next three posts
        // queue behind it, so their order is settled only by the queue.
        DatabaseThread.post(() -> await(gate));
        DatabaseThread.post(() -> order.add("plain"));
        DatabaseThread.postTracked(() -> order.add("tracked"));
        // The listener is added after the tracked post, while it is still pending.
        state.addListener(idle::countDown);
        // The front-of-queue post jumps ahead of the plain and tracked posts, but not the job
        // already running.
        DatabaseThread.postAtFrontOfQueue(() -> order.add("front"));
        assertFalse("tracked work is pending", state.isDone());

        gate.countDown();
        assertTrue("listeners are told when all work has run", idle.await(20, TimeUnit.SECONDS));
        assertTrue(state.isDone());
        // Front first, then the rest in posting order.
        assertEquals(Arrays.asList("front", "plain", "tracked"), order);
    }

    private static void await(CountDownLatch latch) {
        try {
            // A 20 s cap keeps a failed test from holding the database thread forever. The
            // interrupt flag is restored.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

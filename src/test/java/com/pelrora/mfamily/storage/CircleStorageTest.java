package com.pelrora.mfamily.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The data layer under the real application: a circle the server sends is stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class CircleStorageTest {

    @Test
    public void aCircleFromTheServerIsStoredReadBackAndAnnounced() throws Exception {
        ControllersProvider controllers = ControllersProvider.getInstance();
        CircleManager circles = controllers.getCircleController();
        List<CircleItem> changed = new ArrayList<>();
        List<CircleItem> activated = new ArrayList<>();
        // Both listeners are registered before the response arrives, so no announcement can be
        // missed.
        circles.addItemListener(new ItemListener<CircleItem>() {
            @Override public void onSyncFinished(Bundle extra) { }
            @Override public void onItemsChanged(List<CircleItem> items, Bundle extra) { changed.addAll(items); }
        });
        circles.addActiveCircleListener(new CircleListener() {
            @Override public void onCircleAdded(CircleItem circleItem) { }
            @Override public void onCircleChanged(CircleItem oldItem, CircleItem newItem) { activated.add(newItem); }
            @Override public void onCirclesRefreshed() { }
        });

        onDatabaseThread(() -> {
            UserItem owner = new UserItem();
            owner.setNetworkId(7);
            owner.setOwner(true);
            owner.setName("Ann");
            // The owner lists circle 55 as their only circle, which is why the incoming circle
            // becomes active.
            owner.setCircles(new ArrayList<>(Collections.singletonList(55L)));
            // As UserManager stores the signed-in owner.
            AppDatabaseHelper.getInstance().getDao(UserItem.class).saveItem(owner, true);
            // Pin 1234, name "Home", network id 55 and members 7 and 8 are checked against the
            // stored row below.
            circles.onCircleResponse(Response.success(
                    new CircleRemote(1234, 7L, "Home", 55L, null, Arrays.asList(7L, 8L), null)));
        });

        // onDatabaseThread has returned, so the save has finished before this read.
        CircleItem stored = AppDatabaseHelper.getInstance().getDao(CircleItem.class).getByNetworkId(55);
        assertNotNull("the circle is in the database", stored);
        assertEquals("Home", stored.getName());
        assertEquals(Integer.valueOf(1234), stored.getPin());
        assertEquals(Arrays.asList(7L, 8L), stored.getUsersIds());
        assertTrue("the owner's only circle became active", stored.isActive());
        assertNotNull("a style was chosen", stored.getStyle());
        assertEquals(55L, circles.getActiveCircle().getNetworkId());
        assertTrue("item listeners were told", !changed.isEmpty() && changed.get(0).getNetworkId() == 55L);
        // Exactly one activation: the circle is announced as changed once, not once per listener
        // call site.
        assertEquals(1, activated.size());
    }

    /** Runs the work on the app's database thread, as the program does, and waits for it. */
    static void onDatabaseThread(Runnable work) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array carries the failure out of the lambda, which cannot assign a local
        // variable.
        Throwable[] failure = new Throwable[1];
        DatabaseThread.post(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                // Throwable is caught so that assertion errors on the database thread are not
                // lost. They are rethrown on the test thread below.
                failure[0] = t;
            } finally {
                // The countdown is in finally, so the wait ends even when the work fails.
                done.countDown();
            }
        });
        // await returns false after 20 s, and the test fails rather than hanging.
        assertTrue("the database thread ran the work", done.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}

package com.pelrora.mfamily.jobs;

import static com.pelrora.mfamily.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3's rule: a circle reloaded from the server (a push, a sync) leaves the chosen one active. */
@RunWith(RobolectricTestRunner.class)
public class ActiveCircleTest {
    @Test
    public void reloadingAnotherCircleKeepsTheActiveOne() throws Exception {
        TestBackend.signUp("Eve", "eve@example.org");
        CircleItem home = TestBackend.createCircle("Home");
        CircleManager circles = ControllersProvider.getInstance().getCircleController();
        CircleItem work = new CircleItem();
        work.setName("Work");
        // The new circle becomes active. The wait is on its name because an active circle, Home,
        // already exists.
        circles.createCircle(work);
        waitFor(() -> "Work".equals(circles.getActiveCircle().getName()));
        long workId = circles.getActiveCircle().getNetworkId();

        // Home is chosen again, so reloading Work must not take over the active circle.
        circles.setActiveCircle(circles.getCircle(home.getNetworkId()));
        // Blocks until the reload finishes, so the assertion sees its result.
        circles.loadCircleRequest(workId).toBlocking().first();
        assertEquals("Home", circles.getActiveCircle().getName());
    }
}

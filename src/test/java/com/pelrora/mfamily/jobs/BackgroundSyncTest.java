/*
 * Drives one signed-in user's location through the background path. A first fix at 40.0 is
 * reported through the location controller. Turning the network provider off and on makes the
 * controller ready again. A network fix then yields a broadcast and a pending job. The test runs
 * the service's work step itself with the broadcast's location and waits for the new latitude to
 * be reported. Last, the stored fix is aged by two hours, and the location check service must stay
 * running until a fresh fix arrives. Each step awaits state left by the one before it, so the
 * order matters.
 */
package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.pelrora.mfamily.SignificantChangesService;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.AutoStopService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.services.LocationCheckerService;
import com.pelrora.mfamily.utils.location.LocationUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: a significant location change, reported by the device in the background, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    @Test
    public void aSignificantChangeOfTheDeviceIsSentThroughItsReceiverAndJob() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.signUp("Ann", "ann@example.org");
        TestBackend.createCircle("Family");
        // ann is the signed-in user's network id; every later awaitReported polls for this user.
        long ann = LocationSteps.me();
        LocationSteps.fix(40.0, -3.0);
        // The first fix is pushed by asking the controller to gather data with the resume-app
        // reason, and awaitReported polls until latitude 40.0 is seen for ann.
        ControllersProvider.getInstance().getLocationController().gatherDataFrom("resume app");
        LocationSteps.awaitReported(ann, 40.0);

        // the user switches network location off and on: the app (re)registers for significant changes
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Disabling and then enabling the provider is the change this test relies on to get
        // isProviderReady back to true, which the await below polls.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PlaceSteps.await("registered", () -> ControllersProvider.getInstance().getLocationController().isProviderReady());
        // The new fix is 0.0005 degrees north of the first one, so awaiting 40.0005 later tells it
        // apart from the old report.
        LocationSteps.fix(LocationManager.NETWORK_PROVIDER, 40.0005, -3.0);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PlaceSteps.await("the significant-change job is enqueued", () -> jobs.getPendingJob(3324) != null);

        // Robolectric's JobScheduler keeps no work items: the test plays it, handing the service
        // the fix that the receiver got from the location manager
        Intent sent = null;
        // Every recorded broadcast is scanned, and sent keeps the last one with the
        // significant-changes action.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.pelrora.mfamily.SIGNIFICANT_CHANGES_ACTION".equals(broadcast.getAction())) {
                sent = broadcast;
            }
        }
        assertNotNull(sent);
        SignificantChangesService service = Robolectric.buildService(SignificantChangesService.class).create().get();
        // onHandleWork is declared on AutoStopService and is not public, so it is looked up by
        // reflection and made accessible before it is invoked on the service.
        Method work = AutoStopService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The service gets a fresh intent whose only extra is the Location taken from the
        // broadcast's KEY_LOCATION_CHANGED, stored under the key location.
        work.invoke(service, new Intent(app, SignificantChangesService.class)
                .putExtra("location", (android.location.Location) sent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED)));
        LocationSteps.awaitReported(ann, 40.0005);

        // the location check job finds the stored fix two hours old: it is done only once it has the new fix
        LocationUtils.getLastKnownItem().setTimestamp(AppPreferences.getCurrentTimeSeconds() - 7200);
        // The service is started with the execute action and the tag location_one_hour, with start
        // id 1, after the stored fix was set 7200 seconds behind now.
        LocationCheckerService checker = Robolectric.buildService(LocationCheckerService.class,
                new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").putExtra("tag", "location_one_hour"))
                .create().startCommand(0, 1).get();
        // Right after startCommand the service must not have stopped itself; the await below then
        // polls until it does.
        assertFalse("the job still waits for its fix", shadowOf(checker).isStoppedBySelf());
        PlaceSteps.await("the job is done", () -> shadowOf(checker).isStoppedBySelf());
    }
}

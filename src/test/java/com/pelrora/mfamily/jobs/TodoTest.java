/*
 * Exercises the to-do screen end to end with a three-person circle. A task is made in the task
 * dialog with a time reminder and a place reminder, and the test waits for it to reach the server.
 * It then fires the scheduled alarm and replays geofence entry so both reminders produce
 * notifications. Two smaller tests cover the adapter's long-press selection and a place reminder
 * fragment that gets a camera change without ever being attached. The helpers lay out a
 * RecyclerView at a fixed size, run GeofenceService's work method by reflection for geofence
 * broadcasts, and find the to-do fragment among the activity's fragments.
 */
package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.GeofenceService;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.adapters.TodoListAdapter;
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog;
import com.pelrora.mfamily.ui.dialogs.TimeReminderCallback;
import com.pelrora.mfamily.ui.fragments.todolist.LocationReminderFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: a to-do task with a time and a place reminder is made on the to-do screen; both reminders fire. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    @Test
    public void aTaskWithBothRemindersIsSavedOnTheServerAndBothRemindersNotify() throws Exception {
        TestBackend.signUp("Bob", "bob@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        // Cid joins through a separate client, so the circle has three members before Ann, the
        // last one signed up, joins by the same pin.
        PushSteps.otherPerson("Cid", "cid@example.org").create(CircleService.class).join(pin).toBlocking().first();
        TestBackend.signUp("Ann", "ann@example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        PlaceSteps.allowLocation();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), "TODO_TASK")).setup();
        PlaceSteps.await("the to-do screen", () -> todoList(screen.get()) != null && todoList(screen.get()).getView() != null);
        todoList(screen.get()).getView().findViewById(R.id.add_task).performClick();
        CreateTaskDialog dialog = (CreateTaskDialog) ShadowDialog.getLatestDialog();
        RecyclerView assignees = dialog.findViewById(R.id.users_list);
        // Three rows are expected: the current user and the two other members.
        JobSteps.waitFor(() -> assignees.getChildCount() == 3);
        // The current user is listed under the "me" string, followed by the other members in this
        // order.
        assertEquals("the circle side by side", Arrays.asList(dialog.getContext().getString(R.string.me), "Bob", "Cid"),
                JobSteps.namesSideBySide(assignees, R.id.user_name));
        ((EditText) dialog.findViewById(R.id.task_name)).setText("Buy milk");
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR, 1);
        // The callback is invoked directly with the chosen time rather than going through a
        // picker.
        new TimeReminderCallback(dialog, TaskController.getCurrentTask()).invoke(inAnHour);
        // The reminder is filled in field by field; the assertions below find it on the saved task
        // under its place name.
        LocationReminder shop = TaskController.createOwnedReminder();
        shop.setLatitude(52.52);
        shop.setLongitude(13.40);
        shop.setRadius(200);
        shop.setPlaceName("Corner shop");
        dialog.findViewById(R.id.create).performClick();

        TaskController tasks = ControllersProvider.getInstance().getTaskController();
        // A task counts as saved only once it is marked synced and has a positive network id from
        // the server.
        PlaceSteps.await("the task is on the server", () -> tasks.getAssignedTasks().size() == 1
                && tasks.getAssignedTasks().get(0).isSynced() && tasks.getAssignedTasks().get(0).getNetworkId() > 0);
        TaskItem task = tasks.getAssignedTasks().get(0);
        assertEquals("Buy milk", task.getName());
        assertEquals("Corner shop", task.getLocationReminders().iterator().next().getPlaceName());

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("the time reminder is scheduled", alarm);
        // The expected trigger time drops the milliseconds: 1,700,000,123,456 / 1000 * 1000 gives
        // 1,700,000,123,000.
        assertEquals(inAnHour.getTimeInMillis() / 1000 * 1000, alarm.getTriggerAtMs());
        // The alarm is delivered while the main screen is paused and stopped.
        screen.pause().stop();
        // The alarm's PendingIntent is sent directly instead of waiting for its time.
        alarm.operation.send();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("the reminder is shown", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("TODO_TASK", shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent().getStringExtra("START_ACTION"));

        // The device first moves 0.08 degrees of latitude, about 8.9 km, north of the shop, then
        // back onto it. The broadcast count is taken in between, so only events caused by the
        // return are replayed.
        PlaceSteps.moveTo(52.60, 13.40);
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        PlaceSteps.moveTo(52.52, 13.40);
        runGeofenceWorkSince(before);
        // Two notifications are expected: the time reminder shown earlier and the place reminder.
        PlaceSteps.await("the place reminder is shown", () -> shadowOf(manager).getAllNotifications().size() == 2);
        for (Notification reminder : shadowOf(manager).getAllNotifications()) {
            // Each reminder's text must include the task name.
            assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Buy milk"));
        }
    }

    /** A long press selects a task; a second one unselects it and, nothing being selected, ends the selection. */
    @Test
    public void aSecondLongPressEndsTheSelection() throws Exception {
        TestBackend.signUp("Eve", "eve@example.org");
        TestBackend.createCircle("Family");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long me = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        TaskItem task = new TaskItem();
        task.setId(1L);
        task.setName("Buy milk");
        task.setAssignee(me);
        task.setAuthor(me);
        task.setTaskStatus(TaskItem.TaskStatus.OPENED);
        TodoListAdapter adapter = new TodoListAdapter(main, Collections.singletonList(task), () -> { }, true, (was, now) -> { }, null);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        // Without a layout pass the RecyclerView has no children, and getChildAt(0) would be null.
        layOut(list);
        list.getChildAt(0).findViewById(R.id.header).performLongClick();
        assertTrue(adapter.isSelectionMode());
        // Layout runs again before the second press so getChildAt(0) is the row as it stands after
        // the first press.
        layOut(list);
        list.getChildAt(0).findViewById(R.id.header).performLongClick();
        assertEquals("nothing is selected any more", false, adapter.isSelectionMode());
        // The test logs out at the end, leaving no signed-in user.
        PlaceSteps.logOut();
    }

    /** A map move that reaches the place reminder screen once it is closed shows the loading text and does not crash. */
    @Test
    public void aMapMoveAfterTheReminderScreenClosedKeepsTheLoadingText() {
        LocationReminderFragment reminder = new LocationReminderFragment();
        // CameraPosition takes target, zoom, tilt and bearing; here zoom is 15 with no tilt or
        // bearing.
        reminder.onCameraChanged(new CameraPosition(new LatLng(52.52, 13.40), 15f, 0f, 0f));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loading), reminder.getPlaceName());
    }

    private static void layOut(RecyclerView list) {
        // Exact specs of 480 by 800 force a full measure so the child rows get real sizes before
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Plays the JobScheduler for GeofenceService: each geofence event sent since the mark runs in the service. */
    private static void runGeofenceWorkSince(int mark) throws Exception {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // onHandleWork cannot be called from here directly, so it is looked up and made accessible
        // by reflection.
        Method handle = GeofenceService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // The sublist is copied before the loop because running the service may record new
        // broadcasts, and a live subList throws ConcurrentModificationException once its backing
        // list changes size.
        for (Intent event : new ArrayList<>(sent.subList(mark, sent.size()))) {
            // Only broadcasts addressed to a component whose class name ends with
            // GeofenceBroadcastReceiver are replayed.
            if (event.getComponent() != null && event.getComponent().getClassName().endsWith("GeofenceBroadcastReceiver")) {
                // Each event gets a freshly created service instance.
                handle.invoke(Robolectric.buildService(GeofenceService.class).create().get(), event);
            }
        }
    }

    private static TodoListFragment todoList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TodoListFragment) {
                return (TodoListFragment) fragment;
            }
        }
        // Null while the fragment is not yet added; the wait that uses this keeps polling until it
        // appears.
        return null;
    }
}

package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.mapper.PlaceConverter;
import com.pelrora.mfamily.network.remote.AlertRemote;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.remote.PopularPlaceRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.network.services.AreaService;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.network.services.PopularPlacesService;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.EditAreaPlaceFragment;
import com.pelrora.mfamily.ui.fragments.ScheduleFragment;
import com.pelrora.mfamily.ui.fragments.UsersScheduleFragment;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.SwitchImpl;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;

/**
 * Job 6: Bob sets a place with an arrive alert for Ann; Ann's phone enters it and Bob is told. Bob
 * makes two places on the place screens, an arrive and a leave alert set while making them, edits
 * one, and is told of both. A new place reaches the member it schedules as a push; a member's popular place shows on the other's
 * "Most visited" tab; a popular place is shared to one member from the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /** The app keeps its signed-in user in statics that outlive a test: each test ends signed out. */
    @After
    public void logOut() throws Exception {
        PlaceSteps.logOut();
    }

    @Test
    public void bobsPlaceAlertsWhenAnnArrives() throws Exception {
        TestBackend.signUp("Ann", "ann@example.org");
        // Ann's user id is read while she is signed in, because the schedule entry below needs it.
        long ann = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        int pin = TestBackend.createCircle("Family").getPin();
        // The app holds one signed-in user in statics, so Ann is logged out before Bob signs up.
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@example.org");
        // Bob joins Ann's circle by pin, so his place can schedule her.
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();

        List<ScheduleSetting> schedule = new ArrayList<>();
        schedule.add(new ScheduleSetting(ann, ScheduleAction.ARRIVE));
        AreaItem school = new AreaItem("School", "Main St 1", 52.5, 13.4, 150, schedule, true, 0L);
        AreaController areas = ControllersProvider.getInstance().getAreaController();
        areas.createArea(school).toBlocking().first();
        school.setName("New school");
        // The rename is saved after creation, so the await below proves Ann gets the edited place,
        // not the first one.
        areas.updateArea(school).await();
        PlaceSteps.logOut();

        PlaceSteps.allowLocation();
        // Ann starts at 52.6, 0.1 degree of latitude (about 11 km) north of the school at 52.5, so
        // the next move is an arrival.
        PlaceSteps.moveTo(52.6, 13.4);
        PlaceSteps.signIn("ann@example.org");
        areas.fetchNewAreas();
        PlaceSteps.await("Bob's place reached Ann", () -> areas.findByNetworkId(school.getNetworkId()) != null
                && "New school".equals(areas.findByNetworkId(school.getNetworkId()).getName()));
        // Old broadcasts are cleared so that the await only sees the one from the coming move.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        PlaceSteps.moveTo(52.5, 13.4);
        PlaceSteps.await("the geofence saw Ann arrive", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // The geofence work is run here rather than left to run on its own.
        PlaceSteps.runGeofenceWork();

        PlaceSteps.await("the arrive alert reached the server", () -> {
            List<AlertRemote> sent = ApiServices.getAlertApi().loadNew(0).toBlocking().first().body();
            // Exactly one alert must be on the server for Ann, the arrive alert.
            return sent.size() == 1;
        });
        AlertRemote alert = ApiServices.getAlertApi().loadNew(0).toBlocking().first().body().get(0);
        assertEquals(school.getNetworkId(), (long) alert.getAreaId());
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@example.org");
        areas.fetchMyAreas();
        PlaceSteps.await("Bob's places are loaded", () -> areas.findByNetworkId(school.getNetworkId()) != null);
        assertEquals("11", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("Bob is told that Ann arrived", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The last notification is the newest. Finding the edited name shows Bob's rename reached
        // the alert.
        assertTrue(shadowOf(shown.get(shown.size() - 1)).getContentText().toString().contains("New school"));
    }

    @Test
    public void bobMakesTwoPlacesOnThePlaceScreensAndIsToldWhenAnnArrivesAndLeaves() throws Exception {
        TestBackend.signUp("Ann", "ann@family.example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        PlaceSteps.logOut();
        TestBackend.signUp("Bob", "bob@family.example.org");
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(pin).toBlocking().first();
        PlaceSteps.allowLocation();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.LOCATION_ALERTS, false);
        // School at 52.5 gets an arrive alert, and Park at 52.51, about 1.1 km north, gets a leave
        // alert.
        addPlace(main, "School", 52.5, R.id.arrivingSwitch);
        addPlace(main, "Park", 52.51, R.id.leavingSwitch);

        ListView places = (ListView) Jobs.shown(main, LocationAlertsFragment.class).getView().findViewById(R.id.alerts);
        Jobs.waitFor("both places are listed", () -> places.getCount() == 2);
        // The list order is not fixed, so the school's row is looked up.
        int school = "School".equals(((AreaItem) places.getItemAtPosition(0)).getName()) ? 0 : 1;
        places.performItemClick(places.getAdapter().getView(school, null, places), school, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The edit screen's second action is pressed twice: the name field is looked up only after
        // the first press, and the second saves.
        main.findViewById(R.id.second_action_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) main.findViewById(R.id.edit_area_alert_name)).setText("New school");
        main.findViewById(R.id.second_action_text).performClick();
        AreaController areas = ControllersProvider.getInstance().getAreaController();
        // Saving goes to the server asynchronously, so the server is polled.
        PlaceSteps.await("the edited place is on the server", () -> ApiServices.getAreaService().loadMy(0).toBlocking().first()
                .body().stream().anyMatch(area -> "New school".equals(area.getName())));
        screen.pause().stop().destroy();
        PlaceSteps.logOut();

        // Ann starts at 52.6, outside both places.
        PlaceSteps.moveTo(52.6, 13.4);
        PlaceSteps.signIn("ann@family.example.org");
        areas.fetchNewAreas();
        PlaceSteps.await("Bob's places reached Ann", () -> areas.getAll().size() == 2);
        // Arriving at the school fires its arrive alert.
        annMovesAndIsSeen(52.5);
        // Moving into the park raises no alert, since the park only has a leave alert.
        PlaceSteps.moveTo(52.51, 13.4);
        // Going back to 52.6 leaves the park and fires its leave alert.
        annMovesAndIsSeen(52.6);
        PlaceSteps.await("the arrive and leave alerts reached the server", () ->
                ApiServices.getAlertApi().loadNew(0).toBlocking().first().body().size() == 2);
        PlaceSteps.logOut();

        PlaceSteps.signIn("bob@family.example.org");
        areas.fetchMyAreas();
        PlaceSteps.await("Bob's places are loaded", () -> areas.getAll().size() == 2);
        assertEquals("11 11", PlaceSteps.deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PlaceSteps.await("Bob is told that Ann arrived and left", () -> shadowOf(manager).getAllNotifications().size() == 2);
        // All texts are joined so the failure message shows every notification.
        String told = shadowOf(manager).getAllNotifications().stream()
                .map(shown -> shadowOf(shown).getContentText().toString()).collect(Collectors.joining(" | "));
        assertTrue(told, told.contains("New school") && told.contains("Park"));
    }

    /** Bob stands at the place, adds it from the places list, switches on one alert for Ann and saves it. */
    private static void addPlace(MainActivity main, String name, double latitude, int alertSwitch) throws Exception {
        // Bob's own id, used to find his stored fix.
        long bob = LocationSteps.me();
        LocationSteps.fix(latitude, 13.4);
        ControllersProvider.getInstance().getLocationController().gatherDataFrom("resume app");
        // The place is made where Bob stands, so his new fix must be stored before the add button
        // is tapped.
        PlaceSteps.await("Bob's fix is stored", () -> {
            LocationItem fix = ControllersProvider.getInstance().getLocationController().getLocationForUser(bob);
            return fix != null && fix.getLatitude() == latitude;
        });
        Thread.sleep(1100); // the add button ignores a tap within a second of its last one
        main.findViewById(R.id.create_area).performClick();
        // Advances the clock so the screen's delayed steps run before its views are looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) main.findViewById(R.id.edit_area_alert_name)).setText(name);
        main.findViewById(R.id.second_action_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView members = (RecyclerView) Jobs.shown(main, UsersScheduleFragment.class).getView().findViewById(R.id.list);
        // Row 0 is taken as Ann, the only other member in this circle.
        JobSteps.row(members, 0).findViewById(R.id.device_main_info).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Jobs.shown(main, ScheduleFragment.class).getView().findViewById(alertSwitch).performClick();
        // Two seconds pass before the switch is checked, so a delayed reset would show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the alert stays on", ((SwitchImpl) Jobs.shown(main, ScheduleFragment.class).getView().findViewById(alertSwitch)).isChecked());
        // Back from the schedule to the editor, whose second action then saves the place.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.second_action_text).performClick();
        Jobs.waitFor("back on the places list", () -> Jobs.shown(main, UsersScheduleFragment.class) == null);
        assertNull("the new-place editor is closed", Jobs.shown(main, EditAreaPlaceFragment.class));
    }

    /** Ann's phone moves there, a geofence sees her arrive or leave, and its work runs. */
    private static void annMovesAndIsSeen(double latitude) throws Exception {
        // Old broadcasts are cleared so that the await only sees the one from this move.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        PlaceSteps.moveTo(latitude, 13.4);
        PlaceSteps.await("a geofence saw Ann", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        PlaceSteps.runGeofenceWork();
    }

    @Test
    public void aNewPlaceReachesTheMemberItSchedulesAsAPush() throws Exception {
        TestBackend.signUp("Dee", "dee@example.org");
        // Dee's id goes into the schedule of Eli's place.
        long dee = LocationSteps.me();
        int pin = TestBackend.createCircle("Home").getPin();
        Retrofit eli = PushSteps.otherPerson("Eli", "eli@example.org");
        eli.create(CircleService.class).join(pin).toBlocking().first();
        List<ScheduleSetting> schedule = new ArrayList<>();
        schedule.add(new ScheduleSetting(dee, ScheduleAction.LEAVE));
        // Eli creates the place straight on the server, so Dee's phone only learns of it from the
        // pushes delivered next.
        long gym = eli.create(AreaService.class).create(PlaceConverter.toAreaRemote(
                new AreaItem("Gym", "Main St 2", 52.5, 13.4, 150, schedule, true, 0L))).toBlocking().first().getId();

        assertEquals("12 8", PlaceSteps.deliverPushes());
        AreaController areas = ControllersProvider.getInstance().getAreaController();
        PlaceSteps.await("Eli's place reached Dee", () -> areas.findByNetworkId(gym) != null);
        assertEquals("Gym", areas.findByNetworkId(gym).getName());
    }

    @Test
    public void aPlaceStoredUnsentGoesToTheServerWithThePendingSync() throws Exception {
        TestBackend.signUp("Kim", "kim@example.org");
        TestBackend.createCircle("Home");
        AreaController areas = ControllersProvider.getInstance().getAreaController();
        // saveAll only stores the place on the phone. The await shows that processPendingAreas is
        // what sends it.
        areas.saveAll(Collections.singletonList(new AreaItem("Pool", "Main St 5", 52.5, 13.4, 150, new ArrayList<>(), true, 0L)));
        areas.processPendingAreas();
        PlaceSteps.await("the pending place is on the server", () -> ApiServices.getAreaService().loadMy(0).toBlocking().first()
                .body().stream().anyMatch(area -> "Pool".equals(area.getName())));
    }

    @Test
    public void aMembersPopularPlaceShowsOnTheOtherMembersMostVisitedTab() throws Exception {
        TestBackend.signUp("Fay", "fay@example.org");
        int pin = TestBackend.createCircle("Home").getPin();
        Retrofit gus = PushSteps.otherPerson("Gus", "gus@example.org");
        gus.create(CircleService.class).join(pin).toBlocking().first();
        PopularPlace park = new PopularPlace(0L, 0L, 0L, false, "Park", "Main St 3", 13.4, 52.5, 100, 0,
                PopularPlace.Status.NEW, Collections.emptyList());
        gus.create(PopularPlacesService.class).updatePopularPlaces(PlaceConverter.toPopularPlaceRemotes(
                Collections.singletonList(park))).toBlocking().first();

        // The app syncs places once a day, and this device did so today for an earlier user.
        ControllersProvider.getInstance().getPopularPlacesManager().syncPlaces();
        // Only stored places are checked here, before the screen is opened.
        PlaceSteps.await("Gus's place is stored", () -> !ControllersProvider.getInstance().getPopularPlacesManager().getPlacesForUser(null).isEmpty());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.LOCATION_ALERTS, false);
        ViewPager tabs = main.findViewById(R.id.viewPager);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen reselects its last tab after 300 ms
        // Tab 1 is the Most visited tab. It is selected without smooth scrolling and only after
        // the delayed reselection above.
        tabs.setCurrentItem(1, false);
        PlaceSteps.await("Gus's place is on the Most visited tab", () -> LocationSteps.text(tabs, "Park") != null
                && LocationSteps.text(tabs, "Gus") != null);
        screen.pause().stop().destroy();
    }

    @Test
    public void aPopularPlaceIsSharedFromTheShareScreen() throws Exception {
        TestBackend.signUp("Hal", "hal@example.org");
        int home = TestBackend.createCircle("Home").getPin();
        Retrofit ivy = PushSteps.otherPerson("Ivy", "ivy@example.org");
        // Index 1 is taken as Ivy, who joined Home after Hal created it.
        long ivyId = ivy.create(CircleService.class).join(home).toBlocking().first().getUsersIds().get(1);
        Retrofit jo = PushSteps.otherPerson("Jo", "jo@example.org");
        int work = jo.create(CircleService.class).create(new CircleRemote(null, null, "Work", null, null, null, null)).toBlocking().first().getPin();
        // Hal joins Jo's Work circle, so Hal shares Home with Ivy and Work with Jo.
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(work).toBlocking().first();
        assertEquals("12", PlaceSteps.deliverPushes());
        PopularPlace cafe = new PopularPlace(0L, 0L, LocationSteps.me(), true, "Cafe", "Main St 4", 13.4, 52.5, 100, 0,
                PopularPlace.Status.NEW, Collections.emptyList());
        ControllersProvider.getInstance().getPopularPlacesManager().uploadPopularPlaces(Collections.singletonList(cafe)).toBlocking().first();

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchScreen(Screen.NOTIFICATIONS, false);
        // Returns null, so the wait goes on, until the tips list exists and has rows.
        RecyclerView tips = JobSteps.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.tips_list);
            return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        for (int i = 0; i < tips.getAdapter().getItemCount(); i++) {
            View tip = JobSteps.row(tips, i);
            if (((TextView) tip.findViewById(R.id.tip_text)).getText().toString().contains("Cafe")) {
                // Only the Cafe tip's right button is tapped.
                tip.findViewById(R.id.tip_right_button).performClick();
            }
        }
        ViewGroup circles = JobSteps.waitFor(() -> main.findViewById(R.id.flowLayoutCircleList));
        RecyclerView people = main.findViewById(R.id.list);
        // Both other members are listed before the Work chip is tapped. After it, only one
        // remains, the one later checked to be Ivy.
        JobSteps.waitFor(() -> people.getAdapter().getItemCount() == 2);
        for (int i = 0; i < circles.getChildCount(); i++) {
            if ("Work".contentEquals(((TextView) circles.getChildAt(i)).getText())) {
                circles.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, people.getAdapter().getItemCount());
        JobSteps.click(people, 0);
        View done = main.findViewById(R.id.doneButton);
        // Done must be enabled once a person is picked.
        assertTrue("Done is enabled", done.isEnabled());
        done.performClick();
        PlaceSteps.await("the place is shared with Ivy alone", () -> {
            for (PopularPlaceRemote place : ivy.create(PopularPlacesService.class).getPopularPlaces(null).toBlocking().first()) {
                // The remote holds the status as the enum's ordinal, so reordering
                // PopularPlace.Status changes this match. Both schedule entries must be for Ivy.
                if (place.getStatus() == PopularPlace.Status.SHARED.ordinal() && place.getSchedule().size() == 2
                        && place.getSchedule().get(0).getUserId() == ivyId && place.getSchedule().get(1).getUserId() == ivyId) {
                    return true;
                }
            }
            return false;
        });
        screen.pause().stop().destroy();
    }
}

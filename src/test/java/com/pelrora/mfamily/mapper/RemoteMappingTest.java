package com.pelrora.mfamily.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app sends must come back as the same item: the codes of both directions agree. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMappingTest {

    @Test
    public void circlesAndMembersMapFromTheServerForm() {
        // The server form has owner_id, members as a list of id objects, and join times as
        // user_id/joined_at pairs.
        CircleItem circle = CircleMapper.fromRemote(new Gson().fromJson("{\"id\":55,\"alias\":\"Home\","
                + "\"pin\":4321,\"owner_id\":7,\"user\":[{\"id\":7},{\"id\":8}],"
                + "\"users_join_time\":[{\"user_id\":7,\"joined_at\":100},{\"user_id\":8,\"joined_at\":200}]}",
                CircleRemote.class));
        assertEquals(55L, circle.getNetworkId());
        assertEquals(Arrays.asList(7L, 8L), circle.getUsersIds());
        // Join times are keyed by the member's Long id, so member 8 gives 200.
        assertEquals(Integer.valueOf(200), circle.getJoiningTimes().get(8L));

        // This round trip through toRemote must keep the members, the join times and the pin.
        CircleItem back = CircleMapper.fromRemote(CircleMapper.toRemote(circle));
        assertEquals(circle.getUsersIds(), back.getUsersIds());
        assertEquals(circle.getJoiningTimes(), back.getJoiningTimes());
        assertEquals(Integer.valueOf(4321), back.getPin());
    }

    @Test
    public void locationsPlacesAndRemindersKeepTheirKindOverTheWire() {
        // A FOURSQUARE check-in with two circles, so both the geo type and the circle list must
        // survive the wire.
        LocationItem checkIn = new LocationItem(32.1, 34.8, 1500000000, 12f, "Park", 7L,
                LocationItem.GeoType.FOURSQUARE, "hi", Arrays.asList(55L, 56L));
        GeoInfoRemote sent = LocationConverter.toRemoteList(Collections.singletonList(checkIn)).get(0);
        LocationItem back = LocationConverter.toLocationItem(sent);
        assertEquals(LocationItem.GeoType.FOURSQUARE, back.getGeoType());
        // Circle ids come back as a set, so only membership is compared and order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(55L, 56L)), back.getCircleIds());
        assertEquals(1500000000, back.getTimestamp());
        assertEquals(32.1, back.getLatitude(), 1e-9);

        AreaItem place = new AreaItem();
        place.setName("School");
        // Active and switched-on get opposite values, so a mapping that swaps them fails.
        place.setActive(true);
        place.setSwitchedOn(false);
        place.addScheduleSetting(new ScheduleSetting(7L, "watch-1", ScheduleAction.LEAVE, 480, 900));
        AreaItem placeBack = PlaceConverter.toAreaItem(PlaceConverter.toAreaRemote(place));
        assertTrue(placeBack.isActive());
        assertFalse(placeBack.isSwitchedOn());
        // The schedule's action, device id and end must all survive the round trip.
        ScheduleSetting schedule = placeBack.getScheduleSettings().get(0);
        assertEquals(ScheduleAction.LEAVE, schedule.getAction());
        assertEquals("watch-1", schedule.getDeviceId());
        assertEquals(900, schedule.getTimeEnd());

        TaskItem task = new TaskItem();
        task.setName("Milk");
        // The first status is taken, so the test does not depend on the names of the constants.
        task.setTaskStatus(TaskItem.TaskStatus.values()[0]);
        // Every reminder type must map both ways, so a type added without a matching code fails
        // here.
        for (LocationReminder.Type type : LocationReminder.Type.values()) {
            LocationReminder reminder = new LocationReminder();
            reminder.setType(type);
            assertEquals(type, TaskConverter.toLocationReminder(
                    TaskConverter.toTaskRemote(task, reminder).getLocationReminder()).getType());
        }
    }
}

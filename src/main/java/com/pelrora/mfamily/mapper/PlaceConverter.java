/*
 * Converts places (AreaItem) and popular places (PopularPlace) between server and local models,
 * including their nested schedule settings. Server flags are integers where only 1 means true, and
 * missing numbers or coordinates default to 0 or 0.0. Schedules come in through toScheduleSettings
 * and toScheduleSetting, which translate the action code with toGeoEventType. They go out through
 * toScheduleSettingRemotes and toScheduleSettingRemote, which use ScheduleAction.getCode. Ids of 0
 * mean "not on the server": inbound nulls become 0, and toAreaRemote sends any id of 0 or below as
 * null.
 */
package com.pelrora.mfamily.mapper;

import android.support.annotation.NonNull;

import com.pelrora.mfamily.network.remote.PlaceRemote;
import com.pelrora.mfamily.network.remote.PopularPlaceRemote;
import com.pelrora.mfamily.network.remote.ScheduleRemote;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.List;

public final class PlaceConverter {

    private PlaceConverter() {
    }

    public static AreaItem toAreaItem(@NonNull PlaceRemote remote) {
        AreaItem item = new AreaItem();
        item.setName(remote.getName());
        item.setAddress(remote.getAddress());
        Double latitude = remote.getLatitude();
        // Missing coordinates become 0.0, which cannot be told apart from a real position on the
        // equator or the prime meridian.
        item.setLatitude(latitude != null ? latitude : 0.0);
        Double longitude = remote.getLongitude();
        item.setLongitude(longitude != null ? longitude : 0.0);
        Integer radiusMeters = remote.getRadius();

        item.setRadius(radiusMeters != null ? radiusMeters : 0);
        Integer isDeleted = remote.getIsDeleted();
        // Only exactly 1 sets a flag, so null, 0 or an unexpected 2 all read as false; the same
        // rule holds for the next three flags.
        item.setDeleted(isDeleted != null && isDeleted == 1);
        Integer isActive = remote.isActive();
        item.setActive(isActive != null && isActive == 1);
        Integer isSwitchedOn = remote.isSwitchedOn();
        item.setSwitchedOn(isSwitchedOn != null && isSwitchedOn == 1);
        Integer isWalmart = remote.getIsWalmart();
        item.setWalmart(isWalmart != null && isWalmart == 1);
        Long popularPlaceId = remote.getPopularPlaceId();
        item.setPopularPlaceId(popularPlaceId != null ? popularPlaceId : 0);

        Long id = remote.getId();
        item.setNetworkId(id != null ? id : 0);

        List<ScheduleRemote> scheduleSettings = remote.getSchedule();
        // Schedule entries are added one at a time in server order; a null list adds nothing.
        if (scheduleSettings != null) {
            for (ScheduleRemote setting : scheduleSettings) {
                item.addScheduleSetting(toScheduleSetting(setting));
            }
        }
        return item;
    }

    public static PlaceRemote toAreaRemote(@NonNull final AreaItem area) {
        // A network id of 0 or less, such as the 0 that toAreaItem stores for a missing id, is
        // sent as null.
        return new PlaceRemote(
                area.getNetworkId() > 0 ? area.getNetworkId() : null,
                area.getName(),
                area.getAddress(),
                area.getLongitude(),
                area.getLatitude(),
                area.getRadius(),
                area.isDeleted() ? 1 : 0,
                toScheduleSettingRemotes(area.getEnabledScheduleSettings()),
                area.isActive() ? 1 : 0,
                area.isSwitchedOn() ? 1 : 0,
                area.isWalmart() ? 1 : 0,
                area.getPopularPlaceId(),
                0
        );
    }

    /**
     * Keeps the input order; an empty input gives an empty list, not null.
     */
    private static List<ScheduleRemote> toScheduleSettingRemotes(List<ScheduleSetting> schedule) {
        List<ScheduleRemote> remotes = new ArrayList<>(schedule.size());
        for (ScheduleSetting setting : schedule) {
            remotes.add(toScheduleSettingRemote(setting));
        }
        return remotes;
    }

    /**
     * The action goes out as getCode, and inbound toGeoEventType maps codes 1 to 4 back to the
     * matching actions.
     */
    public static ScheduleRemote toScheduleSettingRemote(@NonNull final ScheduleSetting schedule) {
        return new ScheduleRemote(
                schedule.getUserId(),
                schedule.getAction().getCode(),
                schedule.getTimeStart(),
                schedule.getTimeEnd(),
                schedule.getDeviceId()
        );
    }

    private static List<ScheduleSetting> toScheduleSettings(List<ScheduleRemote> schedule) {
        List<ScheduleSetting> settings = new ArrayList<>(schedule.size());
        for (ScheduleRemote remote : schedule) {
            settings.add(toScheduleSetting(remote));
        }
        return settings;
    }

    private static ScheduleSetting toScheduleSetting(@NonNull final ScheduleRemote remote) {
        // The user id and the action code reach the constructor directly; only device id and times
        // below are optional.
        final ScheduleSetting setting = new ScheduleSetting(remote.getUserId(), toGeoEventType(remote.getAction()));
        String deviceId = remote.getDeviceId();
        // Each null field is skipped, so the ScheduleSetting keeps the value it was built with
        // instead of being set to null.
        if (deviceId != null) {
            setting.setDeviceId(deviceId);
        }
        Integer timeStart = remote.getTimeStart();
        if (timeStart != null) {
            setting.setTimeStart(timeStart);
        }
        Integer timeEnd = remote.getTimeEnd();
        if (timeEnd != null) {
            setting.setTimeEnd(timeEnd);
        }
        return setting;
    }

    /**
     * For example, code 3 returns IN, while 0 or 9 return NONE.
     */
    private static ScheduleAction toGeoEventType(final int code) {
        switch (code) {
            case 1:
                return ScheduleAction.ARRIVE;
            case 2:
                return ScheduleAction.LEAVE;
            case 3:
                return ScheduleAction.IN;
            case 4:
                return ScheduleAction.OUT;
            default:
                return ScheduleAction.NONE;
        }
    }

    public static List<PopularPlace> toPopularPlaces(@NonNull final List<PopularPlaceRemote> places) {
        List<PopularPlace> popularPlaces = new ArrayList<>(places.size());
        for (PopularPlaceRemote remote : places) {
            PopularPlace place = new PopularPlace();
            Long networkId = remote.getId();
            place.setNetworkId(networkId != null ? networkId : 0);
            PlaceRemote placeRemote = remote.getPlace();
            // When the nested place is null, the place id becomes 0, the address null, the
            // coordinates 0.0 and the radius 0.
            Long placeId = placeRemote != null ? placeRemote.getId() : null;
            place.setPlaceId(placeId != null ? placeId : 0);
            Long userId = remote.getUserId();
            place.setUserId(userId != null ? userId : 0);
            place.setAlias(remote.getAlias());
            place.setAddress(placeRemote != null ? placeRemote.getAddress() : null);
            Double longitude = placeRemote != null ? placeRemote.getLongitude() : null;
            place.setLongitude(longitude != null ? longitude : 0.0);
            Double latitude = placeRemote != null ? placeRemote.getLatitude() : null;
            place.setLatitude(latitude != null ? latitude : 0.0);
            Integer radius = placeRemote != null ? placeRemote.getRadius() : null;
            place.setRadius(radius != null ? radius : 0);
            Integer createdAt = remote.getCreatedAt();
            place.setCreatedAt(createdAt != null ? createdAt : 0);
            Integer status = remote.getStatus();
            // The status indexes PopularPlace.Status.values(), so null picks the first constant, 2
            // picks the third, and a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            place.setStatus(PopularPlace.Status.values()[status != null ? status : 0]);
            // A null schedule leaves the place's existing schedule settings untouched rather than
            // clearing them.
            if (remote.getSchedule() != null) {
                place.setScheduleSettings(toScheduleSettings(remote.getSchedule()));
            }
            popularPlaces.add(place);
        }
        return popularPlaces;
    }

    public static List<PopularPlaceRemote> toPopularPlaceRemotes(@NonNull List<PopularPlace> places) {
        List<PopularPlaceRemote> placeRemotes = new ArrayList<>(places.size());
        for (PopularPlace place : places) {
            String alias = place.getAlias();
            Long networkId = place.getNetworkId();
            List<ScheduleRemote> schedule = toScheduleSettingRemotes(place.getEnabledScheduleSettings());
            // The status goes out as an ordinal, the reverse of the values() lookup in
            // toPopularPlaces, so the two stay consistent only while the constant order is
            // unchanged.
            Integer status = place.getStatus().ordinal();
            Long userId = place.getUserId();
            String address = place.getAddress();
            Long placeId = place.getPlaceId();
            Double lat = place.getLatitude();
            Double lng = place.getLongitude();
            Integer radius = place.getRadius();
            // The nested PlaceRemote carries only id, address, coordinates and radius; name, flags
            // and schedule are null here because the schedule travels on the PopularPlaceRemote
            // itself.
            PlaceRemote placeRemote = new PlaceRemote(placeId, null, address, lng, lat, radius, null, null, null, null,
                    null, null, 0);
            placeRemotes.add(new PopularPlaceRemote(
                    networkId,
                    userId,
                    status,
                    placeRemote,
                    alias,
                    schedule,
                    0
            ));
        }
        return placeRemotes;
    }

}

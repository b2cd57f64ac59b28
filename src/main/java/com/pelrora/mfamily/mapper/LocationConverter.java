/*
 * Maps server geo records (GeoInfoRemote) to stored LocationItem objects and back, with no shared
 * state between calls. toLocationItems keeps the input order and sends each element through
 * toLocationItem, which turns missing ids into 0 and negative accuracy into 0. toRemoteList goes
 * the other way, turning enum and set fields into the integer and list forms the remote
 * constructor takes.
 */
package com.pelrora.mfamily.mapper;

import android.support.annotation.NonNull;

import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LocationConverter {

    private LocationConverter() {
    }

    public static List<LocationItem> toLocationItems(@NonNull List<GeoInfoRemote> remote) {
        List<LocationItem> items = new ArrayList<>(remote.size());
        for (GeoInfoRemote geoInfo : remote) {
            items.add(toLocationItem(geoInfo));
        }
        return items;
    }

    public static List<GeoInfoRemote> toRemoteList(@NonNull List<? extends LocationItem> items) {
        ArrayList<GeoInfoRemote> list = new ArrayList<>(items.size());
        for (LocationItem loc : items) {
            // The cast to int drops any fraction, so an accuracy of 12.7 is sent as 12.
            int accuracy = (int) loc.getAccuracy();
            // The geo type goes out as its enum ordinal, and toLocationItem passes the integer
            // back to setGeoType, so reordering the enum constants changes what both sides mean.
            Integer type = loc.getGeoType().ordinal();
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            int timestamp = loc.getTimestamp();
            Long userId = loc.getUserId();
            String address = loc.getAddress();
            String authorComment = loc.getAuthorComment();
            Long id = loc.getId();
            String locationSource = loc.getLocationSource();
            Set<Long> circleIds = loc.getCircleIds();
            // A null set stays null rather than becoming an empty list, and the list order follows
            // the set's iteration order.
            List<Long> circleIdList = circleIds != null ? new ArrayList<>(circleIds) : null;
            GeoInfoRemote remote = new GeoInfoRemote(null, userId, circleIdList, type, latitude, longitude, accuracy,
                    timestamp, address, authorComment, locationSource, null, id);
            list.add(remote);
        }
        return list;
    }

    public static LocationItem toLocationItem(@NonNull GeoInfoRemote remote) {
        final LocationItem item = new LocationItem();
        Long id = remote.getId();
        // A missing server id or user id is stored as 0, so 0 stands for "absent" in both fields.
        item.setNetworkId(id != null ? id : 0);
        item.setLatitude(remote.getLatitude());
        item.setLongitude(remote.getLongitude());

        item.setTimestamp(remote.getCreationTime());
        Long userId = remote.getUserId();
        item.setUserId(userId != null ? userId : 0);
        item.setAddress(remote.getAddress());
        Integer type = remote.getType();
        // A null type skips the setter, so the item keeps whatever geo type LocationItem starts
        // with.
        if (type != null) {
            item.setGeoType(type);
        }
        item.setAuthorComment(remote.getAuthComment());
        List<Long> circlesIds = remote.getCirclesIds();
        if (circlesIds != null) {
            // Copying into a HashSet collapses duplicates, so incoming circle ids [3, 3, 5] become
            // {3, 5}.
            item.addCircleIds(new HashSet<>(circlesIds));
        }
        item.setLocationSource(remote.getSource());
        item.setAccuracy(remote.getAccuracy());
        // The check reads the value back after setting it, so any negative accuracy such as -1
        // ends up as 0.
        if (item.getAccuracy() < 0)
            item.setAccuracy(0);
        return item;
    }
}

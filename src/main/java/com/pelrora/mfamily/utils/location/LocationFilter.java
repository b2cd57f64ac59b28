/*
 * Removes spike-shaped outliers from a location history: a point is dropped when both neighbours
 * lie on the same side of it and it was reached and left at high speed within a short time. Only
 * plain, check-in and long entries take part in the neighbour test, yet the result is built from
 * the full input, so entries of other types always pass through. The singleton holds no state; the
 * work is done by the static filterJumpingLocations.
 */
package com.pelrora.mfamily.utils.location;

import android.location.Location;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;
import com.pelrora.mfamily.utils.model.LocationHistoryType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class LocationFilter {
    public static final LocationFilter INSTANCE = new LocationFilter();

    private LocationFilter() {
    }

    /**
     * Straight-line distance in metres from the platform's ellipsoid calculation, truncated to
     * whole metres.
     */
    private static int distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return (int) results[0];
    }

    /**
     * Builds a bare platform Location holding only coordinates, which is all bearingTo needs.
     */
    private static Location toAndroidLocation(LocationHistoryItem loc) {
        Location location = new Location("");
        location.setLatitude(loc.getLatitude());
        location.setLongitude(loc.getLongitude());
        return location;
    }

    /**
     * Returns a new list; items are removed by equals match against the collected outliers, so an
     * item equal to a removed one is dropped too.
     */
    public static List<LocationHistoryItem> filterJumpingLocations(List<? extends LocationHistoryItem> locations, String fileName) {

        // keep only plain locations, check-ins and long locations
        List list = (List) new ArrayList();
        for (Object obj : locations) {
            LocationHistoryType type = ((LocationHistoryItem) obj).getType();
            if (ArraysKt.contains(new LocationHistoryType[]{LocationHistoryType.LOCATION, LocationHistoryType.CHECKIN, LocationHistoryType.LONG_LOCATION}, type)) {
                list.add(obj);
            }
        }

        // Collects the items judged to be jumps.
        List arrayList = new ArrayList();
        // the item right after a removed one is not checked
        boolean skipNext = false;
        for (Object element : CollectionsKt.withIndex((Iterable) list)) {
            IndexedValue indexedValue = (IndexedValue) element;
            int index = indexedValue.getIndex();
            LocationHistoryItem locationHistoryItem = (LocationHistoryItem) indexedValue.getValue();
            (new Object[1])[0] = locationHistoryItem.getTimestamp();
            if (skipNext) {
                skipNext = false;
                continue;
            }
            // Only interior, non-check-in items have two neighbours to test; for a filtered list
            // of five, indices 1 to 3 are checked.
            if (1 <= index && CollectionsKt.getLastIndex(list) - 1 >= index && !LocationHistoryType.CHECKIN.equals(locationHistoryItem.getType())) {
                LocationHistoryItem locationHistoryItem2 = (LocationHistoryItem) list.get(index - 1);
                LocationHistoryItem locationHistoryItem3 = (LocationHistoryItem) list.get(index + 1);
                Location toAndroidLocation = toAndroidLocation(locationHistoryItem2);
                Location toAndroidLocation2 = toAndroidLocation(locationHistoryItem);
                Location toAndroidLocation3 = toAndroidLocation(locationHistoryItem3);
                // a jump: both neighbours lie in about the same direction and the point is reached and left fast
                float bearingTo = toAndroidLocation.bearingTo(toAndroidLocation2) - toAndroidLocation3.bearingTo(toAndroidLocation2);
                CrashLogger.logDebug("filtering");
                // Bearings are in degrees; for example, bearings of 100 and 80 differ by 20 and
                // pass this test.
                if (Math.abs(bearingTo) <= 30.0f) {
                    int distanceMeters = distanceMeters(locationHistoryItem2.getLatitude(), locationHistoryItem2.getLongitude(), locationHistoryItem.getLatitude(), locationHistoryItem.getLongitude());
                    int distanceMeters2 = distanceMeters(locationHistoryItem3.getLatitude(), locationHistoryItem3.getLongitude(), locationHistoryItem.getLatitude(), locationHistoryItem.getLongitude());
                    Object[] distanceArgs = {distanceMeters, distanceMeters2};
                    ArrayList locationItems = locationHistoryItem3.getLocationItems();
                    LocationItem locationItem = (LocationItem) CollectionsKt.first(locationItems);
                    int timestamp = locationItem.getTimestamp();
                    ArrayList locationItems2 = locationHistoryItem.getLocationItems();
                    LocationItem locationItem2 = (LocationItem) CollectionsKt.first(locationItems2);
                    // Timestamps are in seconds: the next item must start less than 1800 s (30
                    // min) after this one starts.
                    if (timestamp - locationItem2.getTimestamp() < 1800) {
                        locationItems2 = locationHistoryItem.getLocationItems();
                        locationItem2 = (LocationItem) CollectionsKt.first(locationItems2);
                        timestamp = locationItem2.getTimestamp();
                        locationItems2 = locationHistoryItem2.getLocationItems();
                        locationItem2 = (LocationItem) CollectionsKt.last(locationItems2);
                        // Gap in seconds from the end of the previous item to the start of this
                        // one.
                        int timestamp2 = timestamp - locationItem2.getTimestamp();
                        locationItems2 = locationHistoryItem3.getLocationItems();
                        locationItem = (LocationItem) CollectionsKt.first(locationItems2);
                        timestamp = locationItem.getTimestamp();
                        locationItems = locationHistoryItem.getLocationItems();
                        locationItem = (LocationItem) CollectionsKt.last(locationItems);
                        // Gap in seconds from the end of this item to the start of the next one.
                        int timestamp3 = timestamp - locationItem.getTimestamp();
                        Object[] gapArgs = {timestamp2, timestamp3};
                        // A zero gap would divide by zero, so such items are kept.
                        if (!(timestamp2 == 0 || timestamp3 == 0)) {
                            // Integer metres per second; for example, 2100 m over a 100 s gap
                            // gives 21.
                            distanceMeters /= timestamp2;
                            int nextSpeed = distanceMeters2 / timestamp3;
                            Object[] speedArgs = {distanceMeters, nextSpeed};
                            // 14 m/s is about 50 km/h; with 21 in and 25 out the item is removed
                            // and the next item is skipped, so two neighbouring points of the
                            // filtered list are never both removed.
                            if (distanceMeters >= 14 && nextSpeed >= 14) {
                                arrayList.add(locationHistoryItem);
                                skipNext = true;
                            }
                        }
                    }
                }
            }
        }
        new StringBuilder("locations size = ").append(locations.size()).append(", locsToRemoveSize = ").append(arrayList.size());
        CrashLogger.logDebug("filtering_");


        // Rebuilds from the unfiltered input, keeping the original order and the entry types
        // excluded above.
        List list3 = (List) new ArrayList();
        for (Object obj : locations) {
            if (!arrayList.contains((LocationHistoryItem) obj)) {
                list3.add(obj);
            }
        }
        list = list3;
        new StringBuilder("result size = ").append(list.size());
        CrashLogger.logDebug("filtering_");
        return list;
    }
}

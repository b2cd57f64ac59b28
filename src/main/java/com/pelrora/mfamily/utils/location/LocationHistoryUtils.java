/*
 * Turns a user's list of LocationItems, read in list order, into history entries. Check-ins become
 * their own entries. Plain points are grouped into clusters while each one lies close enough to
 * the cluster's first point; each closed cluster becomes one LOCATION entry. Entries get the names
 * of owned areas that contain them, are sorted by time, receive reverse-geocoded addresses when
 * the network is up, and are then numbered, with long stays promoted to LONG_LOCATION.
 */
package com.pelrora.mfamily.utils.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;
import com.pelrora.mfamily.utils.model.LocationHistoryItemBuilder;
import com.pelrora.mfamily.utils.model.LocationHistoryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LocationHistoryUtils {
    /**
     * Public, mutable thresholds read by the clustering test in buildHistory.
     */
    public static int maxAccuracyMeters = 1_500;
    public static int accuracyFactor = 10;

    public static List<LocationHistoryItem> buildHistory(List<LocationItem> list, Context context) {
        AreaController areaController = ControllersProvider.getInstance().getAreaController();
        CommentsController commentsController = ControllersProvider.getInstance().getCommentsController();
        List<AreaItem> ownedAreas = areaController.getOwnedAreas();
        List<LocationHistoryItem> arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            boolean z;
            LocationItem locationItem = list.get(i);
            LocationHistoryItem mergeCluster;
            // A check-in does not close the open cluster, so plain points on both sides of it can
            // still merge.
            if (locationItem.isCheckin()) {
                updateCommentsCount(commentsController, locationItem);
                mergeCluster = toHistoryItem(locationItem);
                assignAreaNames(mergeCluster, locationItem.getUserId(), ownedAreas);
                arrayList.add(mergeCluster);
            } else if (arrayList2.size() > 0) {
                LocationItem locationItem2 = (LocationItem) arrayList2.get(0);
                if (arrayList2.size() == 1) {
                    z = true;
                } else {
                    z = false;
                }
                // A single-point cluster only grows when its first point is not much less accurate than the new one
                if ((!z || (!(locationItem2.getAccuracy() > accuracyFactor * locationItem.getAccuracy()) && !(locationItem2
                        .getAccuracy() > maxAccuracyMeters))) && LocationHistoryUtils
                        .distance(locationItem, locationItem2) < (locationItem.getAccuracy() + locationItem2
                                .getAccuracy()) * 1.2) {
                    arrayList2.add(locationItem);
                } else {
                    // The closed cluster becomes an entry, and the new point starts the next
                    // cluster.
                    mergeCluster = mergeCluster(locationItem, arrayList2);
                    assignAreaNames(mergeCluster, ((LocationItem) arrayList2.get(0)).getUserId(), ownedAreas);
                    arrayList.add(mergeCluster);
                    arrayList2.clear();
                    arrayList2.add(locationItem);
                }
            } else {
                arrayList2.add(locationItem);
            }
            // The flush runs inside the loop on the last index. A final point that just started a
            // new cluster becomes its own entry.
            if (i == list.size() - 1 && arrayList2.size() > 0) {
                mergeCluster = mergeCluster(locationItem, arrayList2);
                assignAreaNames(mergeCluster, ((LocationItem) arrayList2.get(0)).getUserId(), ownedAreas);
                arrayList.add(mergeCluster);
            }
        }
        Collections.sort(arrayList, new Comparator<LocationHistoryItem>() {
            @Override
            public int compare(LocationHistoryItem lhs, LocationHistoryItem rhs) {
                // Check-ins are ordered by their own timestamp and locations by their end time.
                long l = lhs.isCheckin() ? lhs.getTimestamp() : lhs.getEndTime();
                long r = rhs.isCheckin() ? rhs.getTimestamp() : rhs.getEndTime();
                // Compares instead of subtracting, so large timestamps cannot overflow.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        if (NetworkUtils.ensureConnected(context)) {
            fillAddresses(arrayList);
        }
        numberItems(arrayList);
        return arrayList;
    }

    public static LocationHistoryItem toHistoryItem(LocationItem li) {
        LocationHistoryType locationHistoryType;
        switch (li.getGeoType()) {
            case FACEBOOK:
                locationHistoryType = LocationHistoryType.FACEBOOK;
                break;
            default:
                locationHistoryType = LocationHistoryType.CHECKIN;
                break;
        }
        // A FACEBOOK geo type maps to FACEBOOK and every other type to CHECKIN. The network id is
        // cast to int, keeping only its low 32 bits, and the zoom level receives the comments
        // count.
        LocationHistoryItem build = new LocationHistoryItemBuilder().withType(locationHistoryType).withLatitude(li.getLatitude
                ()).withLongitude(li.getLongitude()).withTimestamp(li.getTimestamp()).withAccuracy(li.getAccuracy()).withSourceId
                ((int) li.getNetworkId()).withAddress(li.getAddress()).withZoomLevel(li.getCommentsCount()).withNote(li
                .getAuthorComment()).withUserId(li.getUserId()).build();
        build.addLocationItem(li);
        return build;
    }

    public static void updateCommentsCount(CommentsController commentsController, LocationItem locationItem) {
        int countComments = commentsController.countComments(locationItem.getNetworkId());
        // A non-empty author comment counts as one more comment: 3 stored comments plus an author
        // note gives 4.
        locationItem.setCommentsCount(!TextUtils.isEmpty(locationItem.getAuthorComment()) ? countComments + 1 : countComments);
    }

    private static LocationHistoryItem mergeCluster(LocationItem newItem, List<LocationItem> clusterItems) {
        LocationHistoryItem build;
        double d = 0.0d;
        // A single-point entry ends at the timestamp of the item passed in, which is the point
        // that broke the cluster or the last item of the list.
        if (clusterItems.size() == 1) {
            LocationItem li = (LocationItem) clusterItems.get(0);
            build = new LocationHistoryItemBuilder().withType(LocationHistoryType.LOCATION).withLatitude(li
                    .getLatitude()).withLongitude(li.getLongitude()).withAccuracy(li.getAccuracy()).withStartTime(li
                    .getTimestamp()).withEndTime(newItem.getTimestamp()).withAddress(li.getAddress()).withUserId(li
                    .getUserId()).build();
            build.addLocationItem(li);
        } else {
            LocationItem li2 = (LocationItem) clusterItems.get(0);
            double d2 = 0.0d;
            float li2Accuracy = li2.getAccuracy();
            for (LocationItem li4 : clusterItems) {
                if (li4.getAccuracy() < li2Accuracy) {
                    li2Accuracy = li4.getAccuracy();
                }
            }
            int i = 0;
            float fl = 0;
            for (LocationItem li4 : clusterItems) {
                // Points less than a tenth as accurate as the best one are left out of the
                // average. For accuracies 10, 50 and 200 the cutoff is 100, so the first two are
                // averaged. The entry's accuracy is that of the last included point, here 50.
                if (li4.getAccuracy() <= li2Accuracy * 10.0f) {
                    i++;
                    fl = li4.getAccuracy();
                    d2 += li4.getLatitude();
                    d += li4.getLongitude();
                }
            }
            build = new LocationHistoryItemBuilder().withType(LocationHistoryType.LOCATION).withLatitude(d2 / ((double) i))
                    .withLongitude(d / ((double) i)).withAccuracy(fl).withStartTime(li2.getTimestamp()).withEndTime
                            (clusterItems.get(clusterItems.size() - 1).getTimestamp()).withAddress(li2.getAddress()).withUserId(li2
                            .getUserId()).build();
            build.addLocationItems(clusterItems);
        }
        return build;
    }

    private static double distance(LocationItem i1, LocationItem i2) {
        float[] fArr = new float[1];
        Location.distanceBetween(i1.getLatitude(), i1.getLongitude(), i2.getLatitude(), i2.getLongitude(), fArr);
        return fArr[0];
    }

    private static void assignAreaNames(LocationHistoryItem item, long userId, List<AreaItem> ownedAreas) {
        for (AreaItem next : ownedAreas) {
            float[] fArr = new float[1];
            Location.distanceBetween(next.getLatitude(), next.getLongitude(), item.getLatitude(), item.getLongitude(), fArr);
            // Every owned area whose circle contains the entry is appended in list order,
            // separated by commas.
            if (fArr[0] < next.getRadius()) {
                item.setPlaceName(item.getPlaceName() == null ? next.getName() : item.getPlaceName() + ", " + next.getName());
            }
        }
    }

    private static void numberItems(List<LocationHistoryItem> items) {
        int count = 1;
        for (LocationHistoryItem item : items) {
            if (item.isCheckin()) {
                item.setViewCount(count);
                count++;
            } else if (item.getEndTime() - item.getStartTime() >= 1_800) {
                item.setType(LocationHistoryType.LONG_LOCATION);
                item.setViewCount(count);
                count++;
            }
        }
    }

    private static void fillAddresses(List<LocationHistoryItem> historyItems) {
        LocationController locationController = ControllersProvider.getInstance().getLocationController();
        for (LocationHistoryItem item : historyItems) {
            // Only non-check-in entries without an address are looked up, one controller call
            // each.
            if (!(item.isCheckin() || !TextUtils.isEmpty(item.getAddress()))) {
                item.setAddress(locationController.getAddress(item.getLatitude(), item.getLongitude()));
            }
        }
    }
}

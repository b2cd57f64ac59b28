/*
 * Holds one entry of a location history, a point or check-in with its times, place, address and
 * attached LocationItem records, and passes it between components as a Parcelable. Instances come
 * either from LocationHistoryItemBuilder.build(), which sets the core fields through the
 * package-private constructor, or from a Parcel via CREATOR. Place name, view count and location
 * items are filled in afterwards through the setters and add methods. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. equals and hashCode use the same fields,
 * and both leave out accuracy and note.
 */
package com.pelrora.mfamily.utils.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryItem implements Parcelable {

    ////////////////////////////////////////////////////////////////////////
    //
    // Properties
    //
    ////////////////////////////////////////////////////////////////////////

    @SuppressWarnings("unused")
    private static final String TAG = LocationHistoryItem.class.getSimpleName();

    /**
     * isCheckin reads this field, and it is parcelled by ordinal. writeToParcel and toString
     * dereference it, so it must be set before either runs.
     */
    private LocationHistoryType type;
    private double latitude;
    private double longitude;
    private int sourceId;
    /**
     * Start and end are int values that toString formats with DateUtils.formatDateTime. They are
     * kept apart from the long timestamp.
     */
    private int startTime;
    private int endTime;
    private long timestamp;
    private String placeName;
    private String address;
    private int zoomLevel;
    private int viewCount;
    private float accuracy;
    private long userId;
    private String note;
    /**
     * Initialized here so both constructors start with an empty list. The Parcel constructor
     * relies on this, because readList appends into an existing list.
     */
    private ArrayList<LocationItem> locationItems = new ArrayList<>();


    ////////////////////////////////////////////////////////////////////////
    //
    // Setters/Getters
    //
    ////////////////////////////////////////////////////////////////////////

    public final boolean isCheckin() {
        // CHECKIN, SWARM and FACEBOOK count as check-ins; LOCATION and LONG_LOCATION do not, and a
        // null type also gives false.
        return type == LocationHistoryType.CHECKIN || type == LocationHistoryType.SWARM || type == LocationHistoryType.FACEBOOK;
    }

    public final void setType(LocationHistoryType type) {
        this.type = type;
    }

    public final void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public final LocationHistoryType getType() {
        return type;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final int getSourceId() {
        return sourceId;
    }

    public final int getStartTime() {
        return startTime;
    }

    public final int getEndTime() {
        return endTime;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getPlaceName() {
        return placeName;
    }

    public final String getAddress() {
        return address;
    }

    public final int getViewCount() {
        return viewCount;
    }

    public final void addLocationItem(LocationItem locationItem) {
        locationItems.add(locationItem);
    }

    /**
     * Appends every element in the given order; duplicates are kept.
     */
    public final void addLocationItems(List<LocationItem> locationItems) {
        this.locationItems.addAll(locationItems);
    }

    public final float getAccuracy() {
        return accuracy;
    }

    public final String getNote() {
        return note;
    }

    public final ArrayList<LocationItem> getLocationItems() {
        // Returns a fresh ArrayList, so callers can add or remove entries without changing this
        // item. The LocationItem objects themselves are shared, not copied.
        return new ArrayList<>(locationItems);
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // Init
    //
    ////////////////////////////////////////////////////////////////////////

    LocationHistoryItem(LocationHistoryItemBuilder builder) {
        // Only the builder's fields are copied. placeName, viewCount and locationItems keep their
        // defaults (null, 0 and empty) until the setters or add methods run.
        this.type = builder.type;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.sourceId = builder.sourceId;
        this.timestamp = builder.timestamp;
        this.address = builder.address;
        this.zoomLevel = builder.zoomLevel;
        this.userId = builder.userId;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.accuracy = builder.accuracy;
        this.note = builder.note;
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // Parcelable
    //
    ////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * Write data to Parcel.
     *
     * @param destination - destination Parcel.
     * @param flags       - flags.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // The type travels as its ordinal, so reordering or inserting LocationHistoryType
        // constants changes how earlier parcels decode. Parcel values carry no names, so every
        // write below must stay in the same order as the reads in the Parcel constructor.
        destination.writeInt(type.ordinal());
        destination.writeDouble(latitude);
        destination.writeDouble(longitude);
        destination.writeInt(sourceId);
        destination.writeInt(startTime);
        destination.writeInt(endTime);
        destination.writeLong(timestamp);
        destination.writeFloat(accuracy);
        destination.writeString(address);
        destination.writeString(placeName);
        destination.writeInt(zoomLevel);
        destination.writeInt(viewCount);
        // Each LocationItem is written in list order, and the reader rebuilds them with
        // LocationItem's class loader.
        destination.writeList(locationItems);
        destination.writeLong(userId);
        destination.writeString(note);
    }

    /**
     * Read data from Parcel.
     *
     * @param source - source Parcel.
     */
    public LocationHistoryItem(Parcel source) {
        //noinspection ConstantConditions
        type = LocationHistoryType.values()[source.readInt()];
        latitude = source.readDouble();
        longitude = source.readDouble();
        sourceId = source.readInt();
        startTime = source.readInt();
        endTime = source.readInt();
        timestamp = source.readLong();
        accuracy = source.readFloat();
        address = source.readString();
        placeName = source.readString();
        zoomLevel = source.readInt();
        viewCount = source.readInt();
        // Because readList appends into the list created by the field initializer, the list ends
        // up holding exactly the parcelled items.
        source.readList(locationItems, LocationItem.class.getClassLoader());
        userId = source.readLong();
        note = source.readString();
    }

    /**
     * Android looks up this static field to rebuild items, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<LocationHistoryItem> CREATOR = new Creator() {
        @Override
        public LocationHistoryItem createFromParcel(Parcel source) {
            return new LocationHistoryItem(source);
        }

        @Override
        public LocationHistoryItem[] newArray(int size) {
            return new LocationHistoryItem[size];
        }
    };


    ////////////////////////////////////////////////////////////////////////
    //
    // Override
    //
    ////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Builds a one-line summary. Commas in the address become spaces, so "Main St, 5" prints
        // as "Main St  5". Location items appear only by network id, separated by spaces.
        String result = "{ ";

        result += "type = " + type.toString();
        result += ", latitude = " + latitude;
        result += ", longitude = " + longitude;
        result += ", startTime = " + DateUtils.formatDateTime(startTime);
        result += ", endTime = " + DateUtils.formatDateTime(endTime);
        result += ", address = " + (TextUtils.isEmpty(address) ? "" : address.replace(',', ' '));
        result += ", userId = " + userId;

        result += ", locationsIds = [";
        for (LocationItem item : locationItems) {
            result += item.getNetworkId() + " ";
        }
        result += "] ";

        result += "}";

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LocationHistoryItem item = (LocationHistoryItem) o;

        long temp;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This agrees
        // with the bit-based hashing of the coordinates in hashCode.
        temp = Double.compare(item.latitude, latitude);
        if (temp != 0) {
            return false;
        }
        temp = Double.compare(item.longitude, longitude);
        if (temp != 0) {
            return false;
        }
        if (sourceId != item.sourceId) {
            return false;
        }
        if (startTime != item.startTime) {
            return false;
        }
        if (endTime != item.endTime) {
            return false;
        }
        if (timestamp != item.timestamp) {
            return false;
        }
        if (zoomLevel != item.zoomLevel) {
            return false;
        }
        if (viewCount != item.viewCount) {
            return false;
        }
        if (userId != item.userId) {
            return false;
        }
        if (type != item.type) {
            return false;
        }
        if (placeName != null ? !placeName.equals(item.placeName) : item.placeName != null) {
            return false;
        }
        if (address != null ? !address.equals(item.address) : item.address != null) {
            return false;
        }

        // List equality compares LocationItem elements pairwise in order, so the same items in a
        // different order make two entries unequal.
        if (locationItems != null ? !locationItems.equals(item.locationItems) : item.locationItems != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the fields with the usual multiply-by-31 scheme. Each long value is folded by
        // XOR-ing its high 32 bits into its low ones before narrowing; for example, a timestamp of
        // 0x100000002 contributes 3.
        result = type != null ? type.hashCode() : 0;
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + sourceId;
        result = 31 * result + startTime;
        result = 31 * result + endTime;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (placeName != null ? placeName.hashCode() : 0);
        result = 31 * result + zoomLevel;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + viewCount;
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (locationItems != null ? locationItems.hashCode() : 0);

        return result;
    }
}

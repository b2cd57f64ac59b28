package com.pelrora.mfamily.storage.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedDoubleLocationType;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * One location fix or check-in of a user, as stored in the "locations" table.
 */
@DatabaseTable(tableName = "locations")
public class LocationItem extends Item implements LocationContract, Parcelable {
    public static final String LATITUDE_COLUMN = "latitude";
    public static final String LONGITUDE_COLUMN = "longitude";
    public static final String TIMESTAMP_COLUMN = "timestamp";
    public static final String GEO_TYPE_COLUMN = "geoType";

    /**
     * The geo type is sent to the server as its ordinal, in the order of GeoInfoProto's GeoType.
     */
    public enum GeoType {
        /**
         * The ordinal is also what the ENUM_INTEGER column and the parcel store, and
         * setGeoType(int) indexes values() with it. Reordering or inserting constants changes the
         * meaning of saved rows, so new types go at the end.
         */
        LOCATION, CHECKIN, FOURSQUARE, FACEBOOK
    }

    @DatabaseField(columnName = LATITUDE_COLUMN, persisterClass = EncryptedDoubleLocationType.class)
    private double latitude;

    @DatabaseField(columnName = LONGITUDE_COLUMN, persisterClass = EncryptedDoubleLocationType.class)
    private double longitude;

    @DatabaseField(columnName = "accuracy", dataType = DataType.FLOAT)
    private float accuracy;

    /**
     * Seconds since the epoch; the Location constructor divides milliseconds by 1000. getCreatedAt
     * returns this same value.
     */
    @DatabaseField(columnName = TIMESTAMP_COLUMN, dataType = DataType.INTEGER)
    private int timestamp;

    @DatabaseField(columnName = "address", dataType = DataType.STRING)
    private String address;

    /**
     * Every type other than LOCATION counts as a check-in in isCheckin.
     */
    @DatabaseField(columnName = GEO_TYPE_COLUMN, dataType = DataType.ENUM_INTEGER)
    private GeoType geoType = GeoType.LOCATION;

    @DatabaseField(columnName = "authorComment", dataType = DataType.STRING)
    private String authorComment;

    @DatabaseField(columnName = "commentsCount", dataType = DataType.INTEGER)
    private int commentsCount;

    @DatabaseField(columnName = "locationSource", dataType = DataType.STRING)
    private String locationSource;

    /**
     * The single circle of the first schema; database version 4 copies it into circleIds.
     */
    @DatabaseField(columnName = "circleId", dataType = DataType.LONG)
    private long circleId;

    /**
     * Stored as one serialized value rather than rows. The field must stay a HashSet because the
     * parcel constructor casts readSerializable to HashSet.
     */
    @DatabaseField(columnName = "circleIds", dataType = DataType.SERIALIZABLE)
    private HashSet<Long> circleIds = new HashSet<>();

    /**
     * Not a database column: this value lives only in memory and in the parcel, so an item
     * reloaded from the table has 0.
     */
    private int viewCount;

    public static final Parcelable.Creator<LocationItem> CREATOR = new Parcelable.Creator<LocationItem>() {
        public LocationItem createFromParcel(Parcel in) {
            return new LocationItem(in);
        }

        public LocationItem[] newArray(int size) {
            return new LocationItem[size];
        }
    };

    public LocationItem() {
    }

    /** Reads fields in exactly the order writeToParcel writes them. */
    LocationItem(Parcel parcel) {
        id = parcel.readLong();
        networkId = parcel.readLong();
        userId = parcel.readLong();
        isOwner = parcel.readByte() == 1;
        isSynced = parcel.readByte() == 1;
        isSyncing = parcel.readByte() == 1;
        wasUpdated = parcel.readByte() == 1;
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        accuracy = parcel.readFloat();
        timestamp = parcel.readInt();
        address = parcel.readString();
        // An ordinal outside GeoType's range throws ArrayIndexOutOfBoundsException.
        geoType = GeoType.values()[parcel.readInt()];
        authorComment = parcel.readString();
        commentsCount = parcel.readInt();
        locationSource = parcel.readString();
        circleId = parcel.readLong();
        circleIds = (HashSet<Long>) parcel.readSerializable();
        viewCount = parcel.readInt();
    }

    /**
     * Any change of order or type here must be mirrored in LocationItem(Parcel), which reads the
     * fields back positionally.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(networkId);
        parcel.writeLong(userId);
        parcel.writeByte((byte) (isOwner ? 1 : 0));
        parcel.writeByte((byte) (isSynced ? 1 : 0));
        parcel.writeByte((byte) (isSyncing ? 1 : 0));
        parcel.writeByte((byte) (wasUpdated ? 1 : 0));
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeFloat(accuracy);
        parcel.writeInt(timestamp);
        parcel.writeString(address);
        // A null geoType throws NullPointerException here.
        parcel.writeInt(geoType.ordinal());
        parcel.writeString(authorComment);
        parcel.writeInt(commentsCount);
        parcel.writeString(locationSource);
        parcel.writeLong(circleId);
        parcel.writeSerializable(circleIds);
        parcel.writeInt(viewCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies a location; from another LocationItem every field is copied.
     */
    public LocationItem(LocationContract source) {
        if (source instanceof LocationItem) {
            LocationItem item = (LocationItem) source;
            copyBase(item);
            address = item.address;
            geoType = item.geoType;
            authorComment = item.authorComment;
            commentsCount = item.commentsCount;
            locationSource = item.locationSource;
            circleId = item.circleId;
            // A new set, so that adding circles to the copy does not change the source.
            circleIds = new HashSet<>(item.circleIds);
            viewCount = item.viewCount;
        }
        latitude = source.getLatitude();
        longitude = source.getLongitude();
        accuracy = source.getAccuracy();
        timestamp = source.getCreatedAt();
    }

    /**
     * Builds an item of the current user (isOwner true). A null circleIds list leaves the set
     * empty.
     */
    public LocationItem(double latitude, double longitude, int timestamp, float accuracy, String address,
                        long userId, GeoType geoType, String authorComment, List<Long> circleIds) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.accuracy = accuracy;
        this.address = address;
        this.userId = userId;
        this.geoType = geoType;
        this.authorComment = authorComment;
        this.isOwner = true;
        if (circleIds != null) {
            this.circleIds.addAll(circleIds);
        }
    }

    public LocationItem(Location location, String address, long userId, GeoType geoType,
                        String authorComment, List<Long> circleIds) {
        // Location time is in milliseconds and is cut to whole seconds, e.g. 1500000000987 becomes
        // 1500000000.
        this(location.getLatitude(), location.getLongitude(), (int) (location.getTime() / 1000),
                location.getAccuracy(), address, userId, geoType, authorComment, circleIds);
    }

    /**
     * Copies Item's identity and sync state, so the copy updates the same row and server record.
     */
    private void copyBase(Item item) {
        id = item.id;
        networkId = item.networkId;
        isOwner = item.isOwner;
        userId = item.userId;
        isSynced = item.isSynced;
        isSyncing = item.isSyncing;
        wasUpdated = item.wasUpdated;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getCreatedAt() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public GeoType getGeoType() {
        return geoType;
    }

    public void setGeoType(GeoType geoType) {
        this.geoType = geoType;
    }

    /**
     * Sets the geo type from its ordinal, as the server sends it.
     */
    public void setGeoType(int type) {
        this.geoType = GeoType.values()[type];
    }

    public boolean isCheckin() {
        return geoType != GeoType.LOCATION;
    }

    public boolean isFacebookCheckin() {
        return geoType == GeoType.FACEBOOK;
    }

    public String getAuthorComment() {
        return authorComment;
    }

    public void setAuthorComment(String authorComment) {
        this.authorComment = authorComment;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public long getCircleId() {
        return circleId;
    }

    /**
     * Returns the item's own set, so changes to it change this item.
     */
    public HashSet<Long> getCircleIds() {
        return circleIds;
    }

    public void addCircleId(long circleId) {
        circleIds.add(circleId);
    }

    public void addCircleIds(Collection<Long> ids) {
        circleIds.addAll(ids);
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationItem)) return false;
        LocationItem that = (LocationItem) o;
        return userId == that.userId && timestamp == that.timestamp
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && geoType == that.geoType;
    }

    @Override
    public int hashCode() {
        int result = (int) (userId ^ (userId >>> 32));
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (lat ^ (lat >>> 32));
        result = 31 * result + (int) (lng ^ (lng >>> 32));
        result = 31 * result + timestamp;
        result = 31 * result + (geoType != null ? geoType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationItem{id=" + id + ", networkId=" + networkId + ", userId=" + userId
                + ", timestamp=" + timestamp + ", accuracy=" + accuracy + ", geoType=" + geoType
                + ", address=" + address + ", circleIds=" + circleIds + '}';
    }
}

/*
 * Immutable pair of limits, an update count and an accuracy value, that travels between components
 * as a Parcelable and compares by value.
 */
package com.pelrora.mfamily.utils.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationQualityCriteria implements Parcelable {
    public static final UtilityHolder Companion = new UtilityHolder((byte) 0);
    public static final Parcelable.Creator<LocationQualityCriteria> CREATOR = new LocationQualityCriteria$Creator();

    private final int maxUpdatesNumber;
    private final int maxDesirableAccuracy;

    public LocationQualityCriteria(int maxUpdatesNumber, int maxDesirableAccuracy) {
        this.maxUpdatesNumber = maxUpdatesNumber;
        this.maxDesirableAccuracy = maxDesirableAccuracy;
    }

    /**
     * The byte argument is ignored; it only gives the creator a public entry to the private Parcel
     * constructor.
     */
    public LocationQualityCriteria(Parcel parcel, byte marker) {
        this(parcel);
    }

    public final int getMaxUpdatesNumber() {
        return this.maxUpdatesNumber;
    }

    public final int getMaxDesirableAccuracy() {
        return this.maxDesirableAccuracy;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: maxUpdatesNumber
        // first, then maxDesirableAccuracy.
        dest.writeInt(this.maxUpdatesNumber);
        dest.writeInt(this.maxDesirableAccuracy);
    }

    private LocationQualityCriteria(Parcel parcel) {
        // Java evaluates arguments left to right, so the first readInt fills maxUpdatesNumber,
        // matching writeToParcel.
        this(parcel.readInt(), parcel.readInt());
    }

    /**
     * Equal when both fields match; null or another type is never equal.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LocationQualityCriteria) {
                LocationQualityCriteria criteria = (LocationQualityCriteria)other;
                boolean sameUpdatesNumber = this.maxUpdatesNumber == criteria.maxUpdatesNumber;
                if (sameUpdatesNumber) {
                    boolean sameAccuracy = this.maxDesirableAccuracy == criteria.maxDesirableAccuracy;
                    if (sameAccuracy) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        // Combines both fields that equals compares: (3, 50) hashes to 3 * 31 + 50 = 143.
        int result = this.maxUpdatesNumber;
        return ((result * 31) + this.maxDesirableAccuracy);
    }

    public final String toString() {
        return "LocationQualityCriteria(maxUpdatesNumber=" + this.maxUpdatesNumber + ", maxDesirableAccuracy=" + this.maxDesirableAccuracy + ")";
    }
}

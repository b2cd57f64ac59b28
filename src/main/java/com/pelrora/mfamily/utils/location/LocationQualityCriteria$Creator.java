/*
 * Parcelable creator that rebuilds LocationQualityCriteria through its (Parcel, byte) constructor
 * and allocates typed arrays for Parcel.
 */
package com.pelrora.mfamily.utils.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationQualityCriteria$Creator implements Parcelable.Creator {
    LocationQualityCriteria$Creator() {}

    public final Object createFromParcel(Parcel parcel) {
        return new LocationQualityCriteria(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new LocationQualityCriteria[size];
    }
}

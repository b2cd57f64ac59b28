/*
 * Implements a Parcelable.Creator that builds DeviceFullInfo objects, not ClassroomSettingItem, by
 * calling DeviceFullInfo's Parcel constructor.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClassroomSettingItemCreator implements Parcelable.Creator<DeviceFullInfo> {

    @Override
    public final DeviceFullInfo createFromParcel(final Parcel in) {
        return new DeviceFullInfo(in);
    }

    @Override
    public final DeviceFullInfo[] newArray(final int size) {
        return new DeviceFullInfo[size];
    }
}

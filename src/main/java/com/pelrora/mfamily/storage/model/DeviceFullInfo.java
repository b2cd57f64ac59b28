/*
 * DeviceFullInfo bundles a DeviceItem with a DeviceLocationItem, DeviceFitnessData, DeviceAlert
 * and OaxisData into one value of final fields that can cross a Parcel. Its identity rests on item
 * alone: getDeviceId, equals and hashCode all delegate to it. The other parts may be null.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceFullInfo implements Parcelable, DeviceContract {

    public final DeviceItem item;
    public final DeviceLocationItem locationItem;
    public final DeviceFitnessData fitnessData;
    public final DeviceAlert alert;
    public final OaxisData oaxis;

    public DeviceFullInfo(DeviceItem item, DeviceLocationItem locationItem,
            DeviceFitnessData fitnessData, DeviceAlert alert, OaxisData oaxis) {
        this.item = item;
        this.locationItem = locationItem;
        this.fitnessData = fitnessData;
        this.alert = alert;
        this.oaxis = oaxis;
    }

    /**
     * Reads through item, so a null item throws NullPointerException here.
     */
    @Override
    public final String getDeviceId() {
        return item.getDeviceId();
    }

    @Override
    public final String toString() {
        return "DeviceFullInfo{" +
                "item=" + item +
                ", locationItem=" + locationItem +
                ", fitnessData=" + fitnessData +
                ", alert=" + alert +
                '}';
    }

    /**
     * Two infos are equal when their items are equal. Different location, fitness, alert or oaxis
     * parts do not make them unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceFullInfo fullInfo = (DeviceFullInfo) o;

        return item.equals(fullInfo.item);
    }

    @Override
    public final int hashCode() {
        return item.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each part's class name or a null marker, so null parts come back as
     * null. The order must match the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.locationItem, flags);
        dest.writeParcelable(this.fitnessData, flags);
        dest.writeParcelable(this.alert, flags);
        dest.writeParcelable(this.oaxis, flags);
    }

    public static final Creator<DeviceFullInfo> CREATOR = new Creator<DeviceFullInfo>() {
        @Override
        public DeviceFullInfo createFromParcel(Parcel source) {
            return new DeviceFullInfo(source);
        }

        @Override
        public DeviceFullInfo[] newArray(int size) {
            return new DeviceFullInfo[size];
        }
    };

    /**
     * Reads each part with its own class's loader, in the order the writer used.
     */
    protected DeviceFullInfo(Parcel in) {
        this.item = in.readParcelable(DeviceItem.class.getClassLoader());
        this.locationItem = in.readParcelable(DeviceLocationItem.class.getClassLoader());
        this.fitnessData = in.readParcelable(DeviceFitnessData.class.getClassLoader());
        this.alert = in.readParcelable(DeviceAlert.class.getClassLoader());
        this.oaxis = in.readParcelable(OaxisData.class.getClassLoader());
    }
}

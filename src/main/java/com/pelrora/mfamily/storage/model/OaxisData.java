/*
 * Carries two lists, classroom settings and approved contacts, through a Parcel. writeToParcel
 * writes them in a fixed order, and the protected constructor reads them back in that same order
 * into new ArrayLists, passing each element class's loader so the list items can be rebuilt.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OaxisData implements Parcelable {

    /**
     * Public and unset by the no-argument constructor, so callers assign both lists directly.
     */
    public List<ClassroomSettingItem> classroomSettingItems;
    public List<DeviceContactItem> approvedContacts;

    public OaxisData() {        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(classroomSettingItems);
        dest.writeList(approvedContacts);
    }

    protected OaxisData(Parcel in) {
        this.classroomSettingItems = new ArrayList<>();
        in.readList(this.classroomSettingItems, ClassroomSettingItem.class.getClassLoader());

        this.approvedContacts = new ArrayList<>();
        in.readList(this.approvedContacts, DeviceContactItem.class.getClassLoader());
    }

    public static final Creator<OaxisData> CREATOR = new Creator<OaxisData>() {
        public OaxisData createFromParcel(Parcel source) {
            return new OaxisData(source);
        }

        public OaxisData[] newArray(int size) {
            return new OaxisData[size];
        }
    };
}

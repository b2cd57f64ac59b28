/*
 * Persisted and parcelable notification record stored in sos_notifications, holding a time value,
 * an optional device id, an optional audio URL and an optional local audio file. isLoading has no
 * DatabaseField, so it is not persisted and survives only through the parcel. The Parcel
 * constructor and writeToParcel exchange time, device id, audio URL, audio file and the loading
 * flag in that order, and CREATOR rebuilds instances through the constructor.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sos_notifications")
public final class SosNotification extends Item implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; here it is an instance of the nested CREATOR class.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    @DatabaseField(columnName = "time", dataType = DataType.INTEGER, canBeNull = false)
    private int time;

    @DatabaseField(columnName = "device_id", dataType = DataType.STRING, canBeNull = true)
    private String deviceId;

    @DatabaseField(columnName = "audio_url", dataType = DataType.STRING, canBeNull = true)
    private String audioUrl;

    @DatabaseField(columnName = "audio_file", dataType = DataType.STRING, canBeNull = true)
    private String audioFile;

    /**
     * Runtime flag only. It is not mapped to a column, so an instance loaded from the database
     * starts with false.
     */
    private boolean isLoading;

    public SosNotification() {
    }

    public final int getTime() {
        return this.time;
    }

    public final void setTime(int i) {
        this.time = i;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String str) {
        this.deviceId = str;
    }

    public final String getAudioUrl() {
        return this.audioUrl;
    }

    public final void setAudioUrl(String str) {
        this.audioUrl = str;
    }

    public final String getAudioFile() {
        return this.audioFile;
    }

    public final void setAudioFile(String str) {
        this.audioFile = str;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final void setLoading(boolean z) {
        this.isLoading = z;
    }

    public SosNotification(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        this.time = parcel.readInt();
        this.deviceId = parcel.readString();
        this.audioUrl = parcel.readString();
        this.audioFile = parcel.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.isLoading = parcel.readByte() != (byte) 0;
    }

    /**
     * Checks only the remote URL. A notification with just a local audio file reports false, and
     * an empty URL string still counts as audio.
     */
    public final boolean hasAudio() {
        return this.audioUrl != null;
    }

    /**
     * Sets the inherited userId and the time; device and audio fields stay null until set.
     */
    public SosNotification(long userId, int time) {
        this();
        this.userId = userId;
        this.time = time;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.time);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.audioUrl);
        parcel.writeString(this.audioFile);
        parcel.writeByte(this.isLoading ? (byte) 1 : (byte) 0);
    }

    public final int describeContents() {
        return 0;
    }

    public static final class CREATOR implements Parcelable.Creator<SosNotification> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker hVar) {
            this();
        }

        public SosNotification createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new SosNotification(parcel);
        }

        public SosNotification[] newArray(int i) {
            return new SosNotification[i];
        }
    }
}

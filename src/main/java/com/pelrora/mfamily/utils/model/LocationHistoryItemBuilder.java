/*
 * Collects the fields for a LocationHistoryItem through chained with-calls, then passes itself to
 * the item's package-private constructor in build(). The fields are package-private so that
 * constructor can read them directly, and any field not set stays at zero or null. The builder has
 * no place name, view count or location items; those are set on the built item.
 */
package com.pelrora.mfamily.utils.model;

public final class LocationHistoryItemBuilder {

    LocationHistoryType type;
    double latitude;
    double longitude;
    int sourceId;
    float accuracy;
    long timestamp;
    String address;
    int zoomLevel;
    long userId;
    int startTime;
    String note;
    int endTime;

    /**
     * Setting a type matters because the built item's writeToParcel and toString dereference it.
     */
    public final LocationHistoryItemBuilder withType(LocationHistoryType type) {
        this.type = type;
        return this;
    }

    public final LocationHistoryItemBuilder withLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public final LocationHistoryItemBuilder withLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public final LocationHistoryItemBuilder withSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public final LocationHistoryItemBuilder withTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final LocationHistoryItemBuilder withAddress(String address) {
        this.address = address;
        return this;
    }

    public final LocationHistoryItemBuilder withZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public final LocationHistoryItemBuilder withUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public final LocationHistoryItemBuilder withStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public final LocationHistoryItemBuilder withEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }

    public final LocationHistoryItemBuilder withAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public final LocationHistoryItemBuilder withNote(String note) {
        this.note = note;
        return this;
    }

    /**
     * Each call creates a new item from the current values. One builder can therefore produce
     * several items, and later with-calls do not change items already built.
     */
    public final LocationHistoryItem build() {
        return new LocationHistoryItem(this);
    }


}

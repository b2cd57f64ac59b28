package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

/**
 * A user status as sent by the status calls (built by RemoteBuilder) and as loaded back: the type
 * code, its value (sent as "radius"), an optional time and text, and an address-like string
 * payload (locale, time zone, battery level, token).
 */
public final class UserStatusMessage {
    @SerializedName("type")
    private final Integer type;
    /**
     * "radius" carries the status value for every type, not only a radius; read it through
     * getValue.
     */
    @SerializedName("radius")
    private final Integer radius;
    @SerializedName("time")
    private final Integer time;
    @SerializedName("text")
    private final String text;
    @SerializedName("address")
    private final String address;
    /**
     * The constructor does not set userId or expiredTime. They are filled only when a loaded
     * status is read, and stay null on one built here.
     */
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("expired_time")
    private Integer expiredTime;

    public UserStatusMessage(Integer type, Integer radius, Integer time, String text, String address) {
        this.type = type;
        this.radius = radius;
        this.time = time;
        this.text = text;
        this.address = address;
    }

    public Integer getType() { return type; }
    public Integer getValue() { return radius; }
    public Integer getTime() { return time; }
    public String getText() { return text; }
    public String getAddress() { return address; }
    public Long getUserId() { return userId; }
    public Integer getExpiredTime() { return expiredTime; }
}

package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user as the server sends and takes it: element of the circle member lists and of the sign-in
 * data, body of the profile and dependent-user calls.
 */
public final class CircleMemberRemote {
    /**
     * id has no setter or constructor argument, so it is filled only when Gson reads a server
     * reply.
     */
    @SerializedName("id")
    private Long id;
    /**
     * The JSON key is singular but holds the list of circle ids.
     */
    @SerializedName("circle_id")
    private List<Long> circles;
    /**
     * Boxed types let fields stay null. Gson leaves null fields out by default, so the server sees
     * only what was set.
     */
    @SerializedName("gender")
    private Integer gender;
    @SerializedName("platform")
    private Integer platform;
    @SerializedName("foursquare_email")
    private String foursquareEmail;
    @SerializedName("facebook_email")
    private String facebookEmail;
    @SerializedName("foursquare_id")
    private String foursquareId;
    @SerializedName("registration_time")
    private Integer registerTime;
    @SerializedName("email")
    private String email;
    @SerializedName("is_confirmed")
    private Boolean confirmed;
    @SerializedName("timezone_offset")
    private Integer timezoneOffset;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("last_action_time")
    private Integer lastActionTime;
    @SerializedName("name")
    private String name;
    @SerializedName("phone_number")
    private String phone;
    @SerializedName("push_id")
    private String pushId;
    /**
     * photoUrl only comes from the server. A new photo goes out through photo instead.
     */
    @SerializedName("photo_url")
    private String photoUrl;
    /** Base64 of a new photo; sent only with a profile update. */
    @SerializedName("photo")
    private String photo;
    @SerializedName("incognito")
    private Boolean incognito;
    @SerializedName("parent_id")
    private Long parentId;
    @SerializedName("sign_out")
    private Boolean signOut;
    @SerializedName("uninstalled")
    private Boolean uninstalled;
    @SerializedName("geo_services_disabled")
    private Boolean geoDisabled;
    @SerializedName("push_service_disabled")
    private Boolean pushDisabled;
    @SerializedName("background_refresh_disabled")
    private Boolean bgFetchDisabled;
    @SerializedName("battery_level")
    private Integer batteryLevel;
    @SerializedName("carrier")
    private Integer carrier;

    /**
     * Sets none of id, photoUrl, photo or the fields after pushId. Those stay null unless Gson or
     * setPhoto fills them.
     */
    public CircleMemberRemote(List<Long> circles, Integer gender, Integer platform, String foursquareEmail,
                              String facebookEmail, String foursquareId, Integer registerTime, String email,
                              Boolean confirmed, Integer timezoneOffset, String facebookId, Integer lastActionTime,
                              String name, String phone, String pushId) {
        this.circles = circles;
        this.gender = gender;
        this.platform = platform;
        this.foursquareEmail = foursquareEmail;
        this.facebookEmail = facebookEmail;
        this.foursquareId = foursquareId;
        this.registerTime = registerTime;
        this.email = email;
        this.confirmed = confirmed;
        this.timezoneOffset = timezoneOffset;
        this.facebookId = facebookId;
        this.lastActionTime = lastActionTime;
        this.name = name;
        this.phone = phone;
        this.pushId = pushId;
    }

    /**
     * Null for an object built here rather than read from JSON.
     */
    public Long getUserId() { return id; }
    public List<Long> getCircles() { return circles; }
    public Integer getGender() { return gender; }
    public Integer getPlatform() { return platform; }
    public String getFoursquareEmail() { return foursquareEmail; }
    public String getFacebookEmail() { return facebookEmail; }
    public String getFoursquareId() { return foursquareId; }
    public Integer getRegisterTime() { return registerTime; }
    public String getEmail() { return email; }
    public Boolean getConfirmed() { return confirmed; }
    public Integer getTimezoneOffset() { return timezoneOffset; }
    public String getFacebookId() { return facebookId; }
    public Integer getLastActionTime() { return lastActionTime; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getPushId() { return pushId; }
    public String getPhotoUrl() { return photoUrl; }
    public Boolean getIncognito() { return incognito; }
    public Long getParentId() { return parentId; }
    public Boolean getSignOut() { return signOut; }
    public Boolean getUninstalled() { return uninstalled; }
    public Boolean getGeoDisabled() { return geoDisabled; }
    public Boolean getPushDisabled() { return pushDisabled; }
    public Boolean getBgFetchDisabled() { return bgFetchDisabled; }
    public Integer getBatteryLevel() { return batteryLevel; }
    public Integer getCarrier() { return carrier; }

    /**
     * photo has no getter. It is only serialized in the update body.
     */
    public void setPhoto(String photo) { this.photo = photo; }
}

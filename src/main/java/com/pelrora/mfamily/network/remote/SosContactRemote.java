package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

/**
 * An SOS contact of a user: name, e-mail, phone and, when the contact is a member, its user id.
 */
public final class SosContactRemote {
    @SerializedName("name")
    private final String name;
    @SerializedName("email")
    private final String email;
    @SerializedName("phone")
    private final String phone;
    /**
     * Boxed, so a contact who is not a member keeps a null user id.
     */
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("owner_id")
    private Long ownerId;

    public SosContactRemote(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phone; }
    public Long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    /**
     * ownerId has no getter. It is only sent, never read back here.
     */
    public void setOwnerId(long ownerId) { this.ownerId = ownerId; }
}

/*
 * Describes a circle as Gson reads and writes it: an icon URL, pin, owner id, alias and id, plus
 * three lists of join times, member ids and member objects. The public constructor fixes iconUrl
 * to an empty string and forwards to the private one, which rejects a null alias before storing
 * anything. The lists are kept as the references passed in, so later changes the caller makes to
 * them show through the getters and alter equals and hashCode. The lists are compared with
 * List.equals and List.hashCode, so element order matters.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CircleRemote {
    @SerializedName("icon_url")
    private final String iconUrl;
    @SerializedName("pin")
    private final Integer pin;
    @SerializedName("owner_id")
    private final Long ownerId;
    @SerializedName("alias")
    private final String alias;
    @SerializedName("id")
    private final Long id;
    @SerializedName("users_join_time")
    private final List<UsersJoinTimeRemote> usersJoinTime;
    @SerializedName("users_ids")
    private final List<Long> usersIds;
    @SerializedName("user")
    private final List<CircleMemberRemote> users;

    private CircleRemote(String iconUrl, Integer pin, Long ownerId, String alias, Long id, List<UsersJoinTimeRemote> usersJoinTime, List<Long> userIds, List<CircleMemberRemote> users) {
        // Kotlin's check throws when alias is null, before any field is assigned. Only constructor
        // calls pass through it. The class has no no-arg constructor, so Gson allocates parsed
        // instances without running one, and a parsed object can still hold a null alias.
        Intrinsics.checkParameterIsNotNull(alias, "alias");
        this.iconUrl = iconUrl;
        this.pin = pin;
        this.ownerId = ownerId;
        this.alias = alias;
        this.id = id;
        this.usersJoinTime = usersJoinTime;
        this.usersIds = userIds;
        this.users = users;
    }

    public final Integer getPin() {
        return this.pin;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final String getAlias() {
        return this.alias;
    }

    /**
     * Always fills iconUrl with "". The raw List parameters go straight into the typed fields
     * without any element check.
     */
    public CircleRemote(Integer pin, Long ownerId, String alias, Long id, List usersJoinTime, List usersIds, List users) {
        this("", pin, ownerId, alias, id, usersJoinTime, usersIds, users);
    }

    public final Long getId() {
        return this.id;
    }

    public final List<UsersJoinTimeRemote> getUsersJoinTime() {
        return this.usersJoinTime;
    }

    public final List<Long> getUsersIds() {
        return this.usersIds;
    }

    public final List<CircleMemberRemote> getUsers() {
        return this.users;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CircleRemote) {
                CircleRemote circleRemote = (CircleRemote) other;
                // Two circles are equal only when all eight fields match; lists match when they
                // have the same size and pairwise equal elements in the same order.
                if (Intrinsics.areEqual(this.iconUrl, circleRemote.iconUrl) && Intrinsics.areEqual(this.pin, circleRemote.pin) && Intrinsics.areEqual(this.ownerId, circleRemote.ownerId) && Intrinsics.areEqual(this.alias, circleRemote.alias) && Intrinsics.areEqual(this.id, circleRemote.id) && Intrinsics.areEqual(this.usersJoinTime, circleRemote.usersJoinTime) && Intrinsics.areEqual(this.usersIds, circleRemote.usersIds) && Intrinsics.areEqual(this.users, circleRemote.users)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds eight fields with multiplier 31. alias is null-checked because instances created
        // by Gson skip the constructor's check.
        int i = 0;
        int hashCode = (this.iconUrl != null ? this.iconUrl.hashCode() : 0) * 31;
        Integer num = this.pin;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        Long l = this.ownerId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        String str = this.alias;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        l = this.id;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        List list = this.usersJoinTime;
        hashCode = ((list != null ? list.hashCode() : 0) + hashCode) * 31;
        list = this.usersIds;
        hashCode = ((list != null ? list.hashCode() : 0) + hashCode) * 31;
        list = this.users;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "CircleRemote(iconUrl=" + this.iconUrl + ", pin=" + this.pin + ", ownerId=" + this.ownerId + ", alias=" + this.alias + ", id=" + this.id + ", usersJoinTime=" + this.usersJoinTime + ", usersIds=" + this.usersIds + ", users=" + this.users + ")";
    }
}

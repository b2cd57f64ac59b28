/*
 * Pairs a user id with that user's joined_at time, both stored as primitives. Gson calls the
 * private no-arg constructor, which sets both to 0, so a key missing from the JSON leaves 0 rather
 * than null. equals compares the two numbers directly, and hashCode combines them.
 */
package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

public final class UsersJoinTimeRemote {
    @SerializedName("joined_at")
    private final int joinedAt;
    @SerializedName("user_id")
    private final long userId;

    public UsersJoinTimeRemote(int joinedAt, long userId) {
        this.joinedAt = joinedAt;
        this.userId = userId;
    }

    public final int getJoinedAt() {
        return this.joinedAt;
    }

    public final long getUserId() {
        return this.userId;
    }

    /**
     * Sets both fields to 0; Gson then overwrites whichever keys are present.
     */
    private UsersJoinTimeRemote() {
        this(0, 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UsersJoinTimeRemote) {
                UsersJoinTimeRemote usersJoinTimeRemote = (UsersJoinTimeRemote) other;
                if (this.joinedAt == usersJoinTimeRemote.joinedAt && this.userId == usersJoinTimeRemote.userId) {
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
        long j = this.userId;
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, as Long.hashCode does. For
        // joinedAt = 2 and userId = 5 the result is 2 * 31 + 5 = 67.
        return (this.joinedAt * 31) + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        return "UsersJoinTimeRemote(joinedAt=" + this.joinedAt + ", userId=" + this.userId + ")";
    }
}

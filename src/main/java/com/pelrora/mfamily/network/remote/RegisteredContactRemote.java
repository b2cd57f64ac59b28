/*
 * Pairs a primitive user id with a contact id string, decoded by Gson from user_id and contact_id.
 * Because userId is a long, a missing or null user_id leaves it 0 rather than null.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class RegisteredContactRemote {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("contact_id")
    private String contactId;

    public final long getUserId() {
        return this.userId;
    }

    public final String getContactId() {
        return this.contactId;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof RegisteredContactRemote) {
                RegisteredContactRemote that = (RegisteredContactRemote)other;
                // userId compares with == since it is primitive; contactId uses Intrinsics.areEqual because it may
                // be null.
                if(this.userId == that.userId && Intrinsics.areEqual(this.contactId, that.contactId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        long userIdValue = this.userId;
        String contactIdValue = this.contactId;
        int contactHash = contactIdValue != null?contactIdValue.hashCode():0;
        // Uses the same mixing as Long.hashCode: the high 32 bits are XORed into the low 32 before
        // the cast. userId 1 with a null contactId gives 1 * 31 + 0 = 31.
        return (int)(userIdValue ^ userIdValue >>> 32) * 31 + contactHash;
    }

    @Override
    public final String toString() {
        return "RegisteredContactRemote(userId=" + this.userId + ", contactId=" + this.contactId + ")";
    }
}

/*
 * Holds the notification settings of one user as decoded by Gson: a user id and the list found
 * under user_notification_setting, each element a NotificationSettingRemote. Both fields are
 * filled only by deserialization and stay null when their keys are missing.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NotificationSettingsListRemote {
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("user_notification_setting")
    private List<NotificationSettingRemote> settings;

    public final Long getUserId() {
        return this.userId;
    }

    public final List<NotificationSettingRemote> getSettings() {
        return this.settings;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof NotificationSettingsListRemote) {
                NotificationSettingsListRemote that = (NotificationSettingsListRemote)other;
                if(Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.settings, that.settings)) {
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
        // Computes 31 * hash(userId) + hash(settings), with null as 0. List hashing and equality
        // go element by element through NotificationSettingRemote, so the same settings in a
        // different order compare unequal.
        Long userIdValue = this.userId;
        int hash = userIdValue != null?userIdValue.hashCode():0;
        byte result = 31;
        int partial = result * hash;
        List settingsValue = this.settings;
        int settingsHash;
        if(settingsValue != null) {
            settingsHash = settingsValue.hashCode();
            hash = partial + settingsHash;
            return hash;
        } else {
            settingsHash = 0;
            hash = partial + settingsHash;
            return hash;
        }
    }

    @Override
    public final String toString() {
        return "NotificationSettingsListRemote(userId=" + this.userId + ", settings=" + this.settings + ")";
    }
}
